/*
 * Maps a numeric weather id to a drawable by its hundreds range, with 800 alone counting as clear.
 */
package util;

import app.theme.burningabs.us.weather.R;

public class WeatherIcons {

    /** The icon of the weather id's group (OpenWeatherMap condition codes). */
    public static int getIcon(String condition, int weatherId) {
        if (weatherId >= 200 && weatherId < 300) {
            return R.drawable.weather_storm;
        } else if (weatherId >= 300 && weatherId < 600) {
            return R.drawable.weather_rain;
        } else if (weatherId >= 600 && weatherId < 700) {
            return R.drawable.weather_snow;
        } else if (weatherId >= 700 && weatherId < 800) {
            return R.drawable.weather_mist;
        } else if (weatherId == 800) {
            return R.drawable.weather_clear;
        } else if (weatherId > 800 && weatherId < 900) {
            return R.drawable.weather_clouds;
        }
        // Ids below 200, ids of 900 and above, and any other id not caught above end here; for
        // example 905 gives weather_other, while 804 gives weather_clouds.
        return R.drawable.weather_other;
    }
}
