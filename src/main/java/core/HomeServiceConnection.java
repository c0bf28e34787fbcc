/*
 * Keeps MainActivity.remoteService in step with the binding: it is set on connect and cleared on
 * disconnect. Both writes hold the activity's lock, so readers holding that lock see a consistent
 * value.
 */
package core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.burningabs.us.weather.MainActivity;

public class HomeServiceConnection implements ServiceConnection {

    private final MainActivity activity;

    public HomeServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (activity.lock) {
            activity.remoteService = IHomeService.Stub.asInterface(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (activity.lock) {
            // Cleared so that code checking for null, such as PackageInfoListener, binds again.
            activity.remoteService = null;
        }
    }
}
