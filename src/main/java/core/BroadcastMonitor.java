/*
 * Shared base for the broadcast monitors: each subclass passes the actions to listen for and
 * handles onReceive. start and stop must be called in pairs, because unregistering a receiver that
 * is not registered throws.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver for a few system broadcasts, registered by start() and unregistered by stop(),
 * that hands what it hears to its listener.
 */
abstract class BroadcastMonitor<L> extends BroadcastReceiver {

    final Context context;
    /**
     * Filled once in the constructor; start registers with it.
     */
    final IntentFilter filter = new IntentFilter();
    /**
     * Read by subclasses in onReceive; while null, broadcasts still arrive but are dropped.
     */
    L listener;

    BroadcastMonitor(Context context, String... actions) {
        this.context = context;
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
    }
}
