/*
 * Stores the chosen home package in the "home_prefs" file and cancels queued network requests
 * tagged "obj".
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import app.theme.burningabs.us.weather.ThemeApp;

public class HomePrefs {

    public static void setHomePackage(Context context, String pkg) {
        // A null package, as LauncherUtils.resetState passes, clears the entry, so getHomePackage
        // returns null again.
        prefs(context).edit().putString("home", pkg).apply();
    }

    public static String getHomePackage(Context context) {
        return prefs(context).getString("home", null);
    }

    /** Cancels the home-package requests still under way (tag "obj"). */
    public static void beginRequest() {
        // Requests added without that tag are not affected.
        ThemeApp.getRequestQueue().cancelAll("obj");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE);
    }
}
