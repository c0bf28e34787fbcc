/*
 * Reads the weather preferences the app keeps in Settings.System, converts temperatures for
 * display and picks a location provider.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

public class WeatherSettings {

    public static final String LOCATION = "weather_location";
    public static final String TEMP_UNIT = "weather_temp_unit";

    public static String getLocationPreference(ContentResolver resolver) {
        // Null when the key has never been written.
        return Settings.System.getString(resolver, LOCATION);
    }

    /** "C" or "F"; F when nothing is set. */
    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, TEMP_UNIT);
        // Any stored text other than null passes through unchecked.
        return unit == null ? "F" : unit;
    }

    /** The weather comes in Fahrenheit; celsius converts it. */
    public static int convertTemperature(int fahrenheit, boolean celsius) {
        // The product is an int before the float division: 59 gives 27 * 5 = 135, and 135 / 9 =
        // 15.0, so 15; 0 gives -160 / 9 ≈ -17.8, which rounds to -18.
        return celsius ? Math.round((fahrenheit - 32) * 5 / 9f) : fahrenheit;
    }

    /** The best enabled location provider, null when there is none. */
    public static String getLocationProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true restricts the choice to enabled providers.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }
}
