/*
 * Starts the widget update service when init is called.
 */
package core;

import android.content.Context;

import app.theme.burningabs.us.weather.WidgetUpdateService;

public class StartupHelper {

    public static void init(Context context) {
        WidgetUpdateService.start(context);
    }
}
