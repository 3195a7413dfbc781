// Stand-in for the IronSource ads SDK, which no registry here serves: only the members
// AndroidLauncher calls. No rewarded video is ever available, so the listener is never called.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    private IronSource() {
    }

    public static String getAdvertiserId(Activity activity) {
        return activity.getPackageName();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static void setUserId(String id) {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
