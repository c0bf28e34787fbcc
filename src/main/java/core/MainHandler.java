/*
 * Runs on the main thread wherever it is created, and acts on MainActivity through the activity's
 * own methods and static helpers. Message 3 keeps itself going by posting itself again. Once the
 * activity is finishing no new copy is posted, so the loop ends.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.theme.burningabs.us.weather.MainActivity;

/**
 * Message 2 binds the home service again; message 3 shows the next Beautify preview and comes
 * back every 3 s until the activity finishes.
 */
public class MainHandler extends Handler {

    private final MainActivity activity;

    public MainHandler(MainActivity activity) {
        // The main looper makes the fragment and binding calls run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.bindHomeService();
        } else if (msg.what == 3 && !activity.isFinishing()) {
            BeautifyFragment fragment = MainActivity.getFirstTabFragment(activity);
            // A missing fragment skips only this round; the next message is still posted 3000 ms
            // later.
            if (fragment != null) {
                fragment.showPreview(MainActivity.getAndIncrementNextIndex(activity));
            }
            sendEmptyMessageDelayed(3, 3000);
        }
    }
}
