/*
 * Success handler for the app-info request; useHomePackage is shared with the error handler.
 */
package core;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONObject;

import app.theme.burningabs.us.weather.MainActivity;

/**
 * Takes the home package from the theme server's app info and binds its service.
 */
public class PackageInfoListener implements Response.Listener<JSONObject> {

    private final MainActivity activity;

    public PackageInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString gives "" when "home" is missing, which useHomePackage ignores.
        useHomePackage(activity, response.optString("home"));
    }

    static void useHomePackage(MainActivity activity, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // The package is kept on the activity and also saved, so a later failed request can reuse
        // it.
        MainActivity.setHomePackage(activity, pkg);
        HomePrefs.setHomePackage(activity.getApplicationContext(), pkg);
        // Skips binding when a service is already connected, so repeated answers do not bind
        // again.
        if (activity.remoteService == null) {
            activity.bindHomeService();
        }
    }
}
