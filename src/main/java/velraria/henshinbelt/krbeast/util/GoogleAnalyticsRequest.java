/*
 * Sends a screen-view hit named by the caller through the app's shared analytics tracker, then
 * turns on advertising ID collection.
 */
package velraria.henshinbelt.krbeast.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsRequest {

    public static void setRequestAnalytics(Activity activity, String name){
        // Obtain the shared Tracker instance.
        AppController application = (AppController) activity.getApplication();
        Tracker mTracker = application.getTracker(AppController.TrackerName.APP_TRACKER);
        mTracker.setScreenName("" + name);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        mTracker.enableAdvertisingIdCollection(true);
    }
}
