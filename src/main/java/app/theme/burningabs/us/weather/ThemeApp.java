/*
 * Creates process-wide state when the application starts, before any activity or service. It
 * publishes itself and its PackageManager as static fields, initialises AppHelper and
 * LauncherUtils, and builds the single Volley request queue that getRequestQueue returns to
 * MainActivity.
 */
package app.theme.burningabs.us.weather;

import core.AppHelper;
import core.LauncherUtils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ThemeApp extends Application {

	private AppHelper appHelper = null;
	public static ThemeApp instance = null;
	public static PackageManager packageManager = null;
	private static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();


		instance = this;
		appHelper = new AppHelper();
		appHelper.init(this);
		requestQueue = Volley.newRequestQueue(instance);
		LauncherUtils.init(this);

		packageManager = instance.getPackageManager();


	}

	public static ThemeApp getInstance() {
		return instance;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

}
