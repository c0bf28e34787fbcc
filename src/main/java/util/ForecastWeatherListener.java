/*
 * Receives forecast callbacks and stores a forecast in the shared WeatherRepository; failures are
 * only logged, so unlike CurrentWeatherListener they leave the widget's status and views as they
 * were.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

import core.LogUtil;

public class ForecastWeatherListener implements WeatherClient.ForecastWeatherEventListener {

    private final Context context;

    public ForecastWeatherListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        WeatherRepository.getInstance(context).setForecast(forecast);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // String concatenation calls the exception's toString, so the log line holds its class and
        // message.
        LogUtil.d("Forecast", "forecast failed: " + e);
    }

    @Override
    public void onConnectionError(Throwable t) {
        LogUtil.d("Forecast", "forecast failed: " + t);
    }
}
