/*
 * Handles a city lookup result: the first city's id goes to WeatherWidgetProvider.requestWeather.
 * A null or empty list shows the FAILED status through the show method inherited from
 * CurrentWeatherListener.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

import app.theme.burningabs.us.weather.WeatherWidgetProvider;
import app.theme.burningabs.us.weather.WeatherWidgetProvider.Status;

/** Loads the weather of the first city found; none, or an error, is FAILED. */
public class CityLocationListener extends CurrentWeatherListener implements WeatherClient.CityEventListener {

    public CityLocationListener(Context context) {
        super(context);
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities == null || cities.isEmpty()) {
            show(Status.FAILED);
        } else {
            // Only the first match is used; any later cities are ignored.
            WeatherWidgetProvider.requestWeather(context, cities.get(0).getId());
        }
    }
}
