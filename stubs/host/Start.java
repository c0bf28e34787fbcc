package host;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.theme.burningabs.us.weather.MainActivity;
import app.theme.burningabs.us.weather.R;
import app.theme.burningabs.us.weather.ThemeWallpaperService;
import app.theme.burningabs.us.weather.WeatherWidgetProvider;
import app.theme.burningabs.us.weather.WidgetUpdateService;
import launcher.HomeLauncher;
import server.StubServer;
import util.WeatherRepository;

import com.survivingwithandroid.weather.lib.model.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): the host's part under Robolectric. It starts the
 * stand-in server, installs the launcher stand-in, opens the app as a user would, turns its tabs,
 * adds the widget, shows the live wallpaper and taps Apply, saving screenshots to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHost.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        StubServer.start();
        HomeLauncher launcher = HomeLauncher.install(app, "app.cobo.launcher");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        save("beautify", screen);
        for (int tab = 1; tab <= 2; tab++) {
            pager.setCurrentItem(tab, false);
            ListAdapter list = ((ListView) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView()
                    .findViewById(android.R.id.list)).getAdapter();
            Waits.until(() -> list.getCount() > 0);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++) {
                names.append(' ').append(list.getItem(i));
            }
            System.out.println(pager.getAdapter().getPageTitle(tab) + " tab lists:" + names);
            save("tab" + tab, screen);
        }
        System.out.println("home package: " + activity.getHomePackage() + ", service bound: " + (activity.remoteService != null));

        // the device: a location near London and a battery at 80%
        locateAt(app, 51.5, -0.1);
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_main_3);
        runStartedServices(app, null);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        idle(0);
        View widgetView = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        widgetView.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(134, View.MeasureSpec.EXACTLY));
        widgetView.layout(0, 0, 330, 134);
        save("widget", widgetView);
        Weather weather = WeatherRepository.getInstance(app).getCurrentWeather().weather;
        System.out.println("widget: battery " + WeatherWidgetProvider.batteryLevel + "%, weather of "
                + weather.location.getCity() + ": " + weather.temperature.getTemp() + "°F");

        write("wallpaper", showWallpaper(320, 480));

        pager.setCurrentItem(0, false);
        idle(0);
        Waits.withText(screen, "Apply").performClick();
        System.out.println("Apply tapped: the launcher's theme is " + launcher.currentTheme);
        StubServer.stop();
    }

    /** The system's part: runs WidgetUpdateService for each intent the app sent it. */
    public static ServiceController<WidgetUpdateService> runStartedServices(
            Application app, ServiceController<WidgetUpdateService> service) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            service = service == null ? Robolectric.buildService(WidgetUpdateService.class, started).create() : service;
            service.withIntent(started).startCommand(0, 0);
        }
        return service;
    }

    /** The device's part: only the network provider is on, and it last found this place. */
    public static void locateAt(Application app, double latitude, double longitude) {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The wallpaper picker's part: shows the engine on a surface of that size and returns it. */
    public static Bitmap showWallpaper(int width, int height) {
        Bitmap surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = mock(SurfaceHolder.class);
        when(holder.lockCanvas()).thenReturn(new Canvas(surface));
        Robolectric.setupService(ThemeWallpaperService.class).new LiveWallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        }.onVisibilityChanged(true);
        return surface;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(String name, View view) throws Exception {
        idle(0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        write(name, bitmap);
    }

    private static void write(String name, Bitmap bitmap) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
