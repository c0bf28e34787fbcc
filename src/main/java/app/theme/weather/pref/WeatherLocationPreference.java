/*
 * Pulls the numeric city id out of a saved location string by keeping only its digits.
 */
package app.theme.weather.pref;

public class WeatherLocationPreference {

    /** The city id in a saved location such as "London (2643743)", "" when there is none. */
    public static String getLocation(String saved) {
        return saved == null ? "" : saved.replaceAll("\\D", "");
    }
}
