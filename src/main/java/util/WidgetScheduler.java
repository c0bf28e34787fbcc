/*
 * Schedules and cancels a repeating alarm that starts WidgetUpdateService with the clock action;
 * start and stop build equal PendingIntents, which is what lets stop cancel the alarm that start
 * set.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.theme.burningabs.us.weather.WidgetUpdateService;

/** A one-minute alarm that has WidgetUpdateService redraw the clock. */
public class WidgetScheduler {

    private static final String ACTION_CLOCK = "app.theme.burningabs.us.weather.ACTION_TIMhYVKKgXB";

    public static void start(Context context) {
        // RTC alarms do not wake a sleeping device; the first one is due at once and then every 60
        // 000 ms.
        alarms(context).setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60 * 1000,
                serviceIntent(context, ACTION_CLOCK));
    }

    public static void stop(Context context) {
        alarms(context).cancel(serviceIntent(context, ACTION_CLOCK));
    }

    public static PendingIntent serviceIntent(Context context, String action) {
        Intent intent = new Intent(action).setComponent(new ComponentName(context, WidgetUpdateService.class));
        // Request code 0 and an intent with the same action and component give back the same
        // PendingIntent on each call.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
