// Stand-in for the IronSource ads SDK: an ad placement.
package com.ironsource.mediationsdk.model;

public class Placement {
}
