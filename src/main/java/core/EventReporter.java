/*
 * Keeps a counter for each event name in the "events" preferences file.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts each event in SharedPreferences and logs it; no analytics service is contacted.
 */
public class EventReporter {

    public static void report(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("events", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first report of an event stores 1.
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        // appKey and channel are logged as "null" until StatsConfig's setters have run.
        LogUtil.d("EventReporter", event + " key:" + StatsConfig.appKey + " channel:" + StatsConfig.channel);
    }
}
