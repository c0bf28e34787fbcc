/*
 * Tests WeatherWidgetProvider's drawn widget. addWidget creates the widget, and runStartedServices
 * then runs every intent sent to WidgetUpdateService through one ServiceController kept in the
 * service field. Weather comes from StubServer, the city from Settings.System and the place from
 * the LocationManager, and drawn reads back the text that the provider painted.
 */
package app.theme.burningabs.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import host.Start;
import host.WidgetHost;
import server.StubServer;
import util.WeatherSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;

/** The widget: clock, battery and weather, kept fresh by WidgetUpdateService. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = WidgetHost.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only by the test that turns location off.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Kept across calls, so every later run reuses the service created by the first.
     */
    private ServiceController<WidgetUpdateService> service;

    @Before
    public void freshWidget() throws Exception {
        // the provider keeps its state in statics, which outlive one test
        new WeatherWidgetProvider().onDisabled(app);
        WeatherWidgetProvider.setStatus(WeatherWidgetProvider.Status.UNKOWN);
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** As a launcher adds the widget; the system then runs the service for what it was sent. */
    private int addWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_main_3);
        runStartedServices();
        return id;
    }

    private void runStartedServices() {
        // Returns the controller it created or reused, and that controller is stored back for the
        // next run.
        service = Start.runStartedServices(app, service);
    }

    /** The last text the widget drew that ends so. */
    private static String drawn(String end) throws Exception {
        // widgetCanvas is a private static of the provider, read by reflection; LEGACY graphics
        // mode makes its shadow record every drawText call.
        Field field = WeatherWidgetProvider.class.getDeclaredField("widgetCanvas");
        field.setAccessible(true);
        ShadowCanvas canvas = shadowOf((Canvas) field.get(null));
        // Scans newest first, so the latest matching text wins; returns null when no drawn text
        // ends that way.
        for (int i = canvas.getTextHistoryCount() - 1; i >= 0; i--) {
            if (canvas.getDrawnTextEvent(i).text.endsWith(end)) {
                return canvas.getDrawnTextEvent(i).text;
            }
        }
        return null;
    }

    private void savedCity(String value) {
        Settings.System.putString(app.getContentResolver(), WeatherSettings.LOCATION, value);
    }

    @Test
    public void theWidgetShowsTheWeatherOfTheSavedCityInTheChosenUnit() throws Exception {
        // A saved value naming a city with an id in parentheses; the server's weather for it is
        // drawn as 59°F.
        savedCity("London (2643743)");
        int id = addWidget();
        ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_3);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("59°F", drawn("°F"));

        Settings.System.putString(app.getContentResolver(), WeatherSettings.TEMP_UNIT, "C");
        // requestRefresh sends the service an intent, which runStartedServices then runs; 59°F
        // shows as 15°C, because (59 - 32) * 5 / 9 = 15.
        WidgetUpdateService.requestRefresh(app);
        runStartedServices();
        assertEquals("15°C", drawn("°C"));
    }

    @Test
    public void withoutASavedCityTheNearestCityToTheLocationIsLoaded() throws Exception {
        // There is no saved city, only a network-provider location at 35.6, 139.8; the city loaded
        // for it is drawn at 50°F.
        Start.locateAt(app, 35.6, 139.8);
        addWidget();
        assertEquals("50°F", drawn("°F"));
    }

    @Test
    public void withoutAProviderOrAServerTheWidgetSaysWhy() throws Exception {
        // With location off and no saved city, the widget draws weather_no_location.
        shadowOf(locations).setLocationEnabled(false);
        addWidget();
        assertEquals(app.getString(R.string.weather_no_location), drawn(app.getString(R.string.weather_no_location)));

        // With the server down, even a saved city gives weather_no_data_1.
        StubServer.stop();
        savedCity("2643743");
        WidgetUpdateService.requestRefresh(app);
        runStartedServices();
        assertEquals(app.getString(R.string.weather_no_data_1), drawn(app.getString(R.string.weather_no_data_1)));
        StubServer.start();
    }

    @Test
    public void batteryAndScreenBroadcastsReachTheWidget() throws Exception {
        addWidget();
        // Level 11 of scale 20 is drawn as 55%, since 11 * 100 / 20 = 55.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 11).putExtra(BatteryManager.EXTRA_SCALE, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55%", drawn("%"));

        // Screen off unregisters both the time-tick and the battery receivers; screen on registers
        // one of each again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, registered(Intent.ACTION_TIME_TICK) + registered(Intent.ACTION_BATTERY_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, registered(Intent.ACTION_TIME_TICK));
        assertEquals(1, registered(Intent.ACTION_BATTERY_CHANGED));
    }

    private int registered(String action) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Counts every receiver whose filter lists the action, whatever else that filter
            // holds.
            count += wrapper.getIntentFilter().hasAction(action) ? 1 : 0;
        }
        return count;
    }
}
