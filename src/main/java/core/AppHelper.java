/*
 * Records an "app_start" event each time init runs.
 */
package core;

import android.content.Context;

public class AppHelper {

    public void init(Context context) {
        EventReporter.report(context, "app_start");
    }
}
