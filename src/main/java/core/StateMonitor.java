/*
 * Tracks the battery level as a percent, keeping the latest value for getState and passing each
 * change to the listener.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** The battery level, in percent. */
public class StateMonitor extends BroadcastMonitor<StateMonitorListener> {

    /**
     * Last level in percent; 0 until start or a broadcast sets it.
     */
    private int state;

    private StateMonitor(Context context) {
        super(context, Intent.ACTION_BATTERY_CHANGED);
    }

    public static StateMonitor create(Context context) {
        return new StateMonitor(context);
    }

    /** The battery broadcast is sticky, so the last level is known as soon as it starts. */
    @Override
    public void start() {
        Intent last = context.registerReceiver(this, filter);
        // Null when no battery broadcast has been sent yet; the state then keeps its old value.
        if (last != null) {
            // The first value is only stored and is not sent to the listener.
            state = level(last);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        state = level(intent);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private static int level(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 with scale 50 gives 90; a missing level gives 0, and a scale of 0
        // or less counts as 100.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
    }
}
