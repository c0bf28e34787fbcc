/*
 * Calls its listener's onChanged on every minute tick and on every time or time-zone change,
 * without saying which one happened.
 */
package core;

import android.content.Context;
import android.content.Intent;

/** Time ticks and changes of the time or the time zone. */
public class ChangeMonitor extends BroadcastMonitor<ChangeMonitorListener> {

    /**
     * Time ticks reach only receivers registered in code, which start() does.
     */
    private ChangeMonitor(Context context) {
        super(context, Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);
    }

    public static ChangeMonitor create(Context context) {
        return new ChangeMonitor(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
