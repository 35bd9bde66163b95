/*
 * Application that holds the app's analytics trackers, keyed by enum constant; a tracker is built
 * with the constant's name, such as APP_TRACKER, as its tracking id, and the lock on getTracker
 * keeps two threads from building two.
 */
package velraria.henshinbelt.krbeast.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AppController extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    // One tracker per name, made on first use.
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }
}
