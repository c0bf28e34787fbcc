/*
 * Reports screen on and screen off to its listener as a single boolean.
 */
package core;

import android.content.Context;
import android.content.Intent;

/** The screen turning on and off. */
public class EventMonitor extends BroadcastMonitor<EventMonitorListener> {

    private EventMonitor(Context context) {
        super(context, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
    }

    public static EventMonitor create(Context context) {
        return new EventMonitor(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // Every action other than screen-on, which here can only be screen-off, reports false.
            listener.onScreen(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    }
}
