// Stand-in for the IronSource ads SDK: an ad error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
