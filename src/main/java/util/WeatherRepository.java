/*
 * Process-wide holder of the weather client and of the last current weather and forecast that the
 * listeners delivered. getInstance ties the single instance to the application context, and
 * getClient builds the client lazily from the shared config. The listeners write results through
 * the setters, and readers take them from getCurrentWeather.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

import core.LogUtil;

/** The weather client of the application and the last weather it brought. */
public class WeatherRepository {

    /**
     * Replaced only inside getInstance, under the class lock.
     */
    private static WeatherRepository instance;

    private final Context context;
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private boolean clientBuilt;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherRepository(Context context) {
        this.context = context;
    }

    public static synchronized WeatherRepository getInstance(Context context) {
        // Keeping the application context means the singleton holds no activity; the comparison
        // below gives a different application context a fresh instance with no client and no
        // cached weather.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WeatherRepository(app);
        }
        return instance;
    }

    /** Built once; null when it could not be built. */
    public synchronized WeatherClient getClient() {
        if (!clientBuilt) {
            // Set before the attempt, so a failed build is not retried: later calls return the
            // null client without building again.
            clientBuilt = true;
            try {
                client = new WeatherClient.ClientBuilder().attach(context)
                        .provider(new OpenweathermapProviderType())
                        .httpClient(StandardHttpClient.class)
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                LogUtil.d("WeatherRepository", "no weather client: " + e);
            }
        }
        return client;
    }

    /**
     * The same object that getClient passes to the builder.
     */
    public WeatherConfig getConfig() {
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}
