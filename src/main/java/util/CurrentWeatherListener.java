/*
 * Receives the weather library's current-weather callbacks. A result is stored in the shared
 * WeatherRepository, and every outcome sets the widget's status and then redraws the widget.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import app.theme.burningabs.us.weather.WeatherWidgetProvider;
import app.theme.burningabs.us.weather.WeatherWidgetProvider.Status;

/** Keeps the weather that came and redraws the widget; on an error the status is FAILED. */
public class CurrentWeatherListener implements WeatherClient.WeatherEventListener {

    final Context context;

    public CurrentWeatherListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        // Stored before show, so the redraw started there already finds the new weather in the
        // repository.
        WeatherRepository.getInstance(context).setCurrentWeather(weather);
        show(Status.SUCESSED);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        show(Status.FAILED);
    }

    /**
     * On the widget a network failure and a provider error look the same: both end as FAILED.
     */
    @Override
    public void onConnectionError(Throwable t) {
        show(Status.FAILED);
    }

    void show(Status status) {
        WeatherWidgetProvider.setStatus(status);
        WeatherWidgetProvider.refreshViews(context);
    }
}
