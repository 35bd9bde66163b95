/*
 * Stand-in for the AdBuddiz interstitial SDK (an ad service, not rebuilt here): it keeps the key
 * and log level it is given and logs the interstitial it stands for instead of showing one.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public final class AdBuddiz {
    private static final String TAG = "AdBuddiz";
    private static String publisherKey;
    private static AdBuddizLogLevel logLevel = AdBuddizLogLevel.Error;

    private AdBuddiz() {
    }

    public static void setLogLevel(AdBuddizLogLevel level) {
        logLevel = level;
    }

    public static void setPublisherKey(String key) {
        publisherKey = key;
    }

    public static void cacheAds(Activity activity) {
        if (logLevel == AdBuddizLogLevel.Info) {
            Log.i(TAG, "caching ads for " + publisherKey);
        }
    }

    public static void showAd(Activity activity) {
        Log.i(TAG, "interstitial shown over " + activity.getLocalClassName());
    }

    public static void onDestroy() {
        Log.i(TAG, "destroyed");
    }
}
