/*
 * Builds a PendingIntent that opens a clock app's alarm list, asking the package manager first so
 * that a device without such an app yields null instead.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClockLauncher {

    /** Opens the clock app's alarms; null when no app shows them. */
    public static PendingIntent getClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
