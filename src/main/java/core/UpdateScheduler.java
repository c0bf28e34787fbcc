/*
 * Sets a one-shot alarm one hour ahead that starts the update service with a fixed action.
 */
package core;

import android.app.AlarmManager;
import android.content.Context;

import util.WidgetScheduler;

public class UpdateScheduler {

    /** One alarm an hour on for a full refresh with weather; it replaces the last one. */
    public static void schedule(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device; if the device is asleep, the alarm fires when it
        // next wakes.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                WidgetScheduler.serviceIntent(context, "app.theme.burningabs.us.weather.ACTION_WNjFdqHZQHu"));
    }
}
