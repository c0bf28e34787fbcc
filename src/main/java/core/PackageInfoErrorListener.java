/*
 * Handles a failed app-info request by falling back to the stored home package, taking the same
 * path a successful answer takes.
 */
package core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.theme.burningabs.us.weather.MainActivity;

/**
 * Without the theme server's answer, the home package saved before is used.
 */
public class PackageInfoErrorListener implements Response.ErrorListener {

    private final MainActivity activity;

    public PackageInfoErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.d("PackageInfo", "app info failed: " + error);
        // When no package is stored, the value is null and useHomePackage returns without binding.
        PackageInfoListener.useHomePackage(activity, HomePrefs.getHomePackage(activity.getApplicationContext()));
    }
}
