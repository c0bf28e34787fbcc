/*
 * Draws a home-screen widget as one bitmap holding a clock, a battery gauge and current weather,
 * then pushes it to every instance of this provider through AppWidgetManager. State is static and
 * shared: one reused bitmap and canvas, the last location seen, the weather status and the battery
 * level, so battery updates, refreshes and service calls all redraw the same image. Building views
 * first sets the clock formats and may start a weather fetch, then draws the background, time,
 * battery and weather (or a status message) at percentage offsets of the background image. Weather
 * results come back through listener objects, and while nothing is cached the status enum picks
 * the message shown.
 */
package app.theme.burningabs.us.weather;

import util.CityLocationListener;
import util.ClockFormatter;
import util.ClockLauncher;
import util.CurrentWeatherListener;
import util.FontCache;
import util.ForecastWeatherListener;
import util.ScreenUtils;
import util.WeatherIcons;
import util.WeatherRepository;
import util.WeatherSettings;
import util.WidgetScheduler;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

public class WeatherWidgetProvider extends AppWidgetProvider {

    // Widget size is derived from the screen width, capped at the design width
    private static final float designWidth = ScreenUtils.getScreenWidth() > 1000 ? 1365 : 1050;
    /**
     * These sizes are computed once, when the class loads, from the screen width at that moment.
     */
    private static final float designHeight = ScreenUtils.getScreenWidth() > 1000 ? 520 : 400;
    private static final float aspectRatio = designHeight / designWidth;
    private static final float scale = designWidth / 1080.f;
    /**
     * Example for a 720 px wide screen: designWidth 1050, scale about 0.972, so widgetWidth is
     * about 700, under the 1050 cap.
     */
    private static final int widgetWidth = Math.min((int) (ScreenUtils.getScreenWidth() * scale), (int) designWidth);
    /**
     * Continuing the example, aspectRatio 400/1050 is about 0.381, so a 700 px width gives a
     * height of about 266.
     */
    private static final int widgetHeight = (int) (widgetWidth * aspectRatio);
    /**
     * Padding is added on every side of the bitmap, so the drawing area is offset by it in both
     * axes.
     */
    private static final int padding = ScreenUtils.dpToPx(8.0F);

	/**
	 * A single bitmap is reused for every render; renderBitmap creates it lazily and
	 * releaseBitmaps frees it.
	 */
	private static Bitmap widgetBitmap;
    private static Canvas widgetCanvas;
    /**
     * The flag records that the lookup ran even when it found no clock app, so ClockLauncher is
     * asked only once per process.
     */
    private static boolean clockIntentLoaded = false;
    private static PendingIntent clockIntent;
    /**
     * Set by updateFormats and read by drawContent to decide whether AM/PM text is drawn.
     */
    private static boolean is12Hour = false;
    /**
     * Compared by buildViews against the stored location to detect a change.
     */
    private static String lastLocation = "";
    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * A temperature unit equal to this string makes convertTemperature treat the value as Celsius.
     */
    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";
    /**
     * Selects the placeholder text when no weather is cached, and stops refreshWeather from
     * starting while a load is running.
     */
    private static Status weatherStatus = Status.UNKOWN;
    public enum Status{UNKOWN,LOADDING,SUCESSED,FAILED,NOPROVIDER}
    /**
     * Read by updateBatteryText to pick the gauge image and the percentage text.
     */
    public static int batteryLevel;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Drawing is left to the update service rather than done in this callback.
        WidgetUpdateService.requestRefresh(context);
    }

    @Override public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    }

    @Override
    public void onEnabled(Context context) {
        // Android calls onEnabled when the first instance of this widget is added, so the service
        // and scheduler start once.
        WidgetUpdateService.start(context);
		WidgetScheduler.start(context);
    }

    @Override
    public void onDisabled(Context context) {
		// Runs when the last instance is removed; the next render allocates a new bitmap.
		releaseBitmaps();
		WidgetScheduler.stop(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * The changed flag is passed as updateLocation, so true forces a weather refresh even if the
     * location is unchanged.
     */
    public static void updateBattery(Context context, boolean changed, int batteryLevel) {
		WeatherWidgetProvider.batteryLevel = batteryLevel;
        updateAppWidget(context, buildViewsWithLocation(context, changed));
    }

    /**
     * Unlike updateBattery, this path relies on buildViews to decide from the stored location
     * whether to refresh.
     */
    public static void setBatteryLevel(Context context, int batteryLevel) {
        WeatherWidgetProvider.batteryLevel = batteryLevel;
        updateAppWidget(context, buildViews(context));
    }

    public static void refreshViews(Context context){
        updateAppWidget(context,buildViews(context));
    }

    /**
     * Returns the status it just stored.
     */
    public static final Status setStatus(final Status status){
        return weatherStatus = status;
    }

    private static void releaseBitmaps() {
        if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
            widgetBitmap.recycle();
            // Nulling after recycle makes renderBitmap allocate a new bitmap rather than draw into
            // a recycled one.
            widgetBitmap = null;
        }
        if (widgetCanvas != null) {
            // The canvas is bound to the old bitmap, so it is dropped as well and rebuilt around
            // the new bitmap.
            widgetCanvas = null;
        }
    }

    private static RemoteViews buildViewsWithLocation(Context context, boolean updateLocation) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
        // Formats are updated before rendering so that drawContent reads the current time strings
        // and is12Hour.
        updateFormats(context,updateLocation);
        views.setImageViewBitmap(R.id.widget_3, renderBitmap(context));
        if(!clockIntentLoaded){
            clockIntent = ClockLauncher.getClockIntent(context);
            clockIntentLoaded = true;
        }
        // Tapping the clock area does nothing when no clock intent was found.
        if(clockIntent !=null)views.setOnClickPendingIntent(R.id.widget_clock_3, clockIntent);
        views.setOnClickPendingIntent(R.id.widget_weather_3, openAppIntent(context));
        return views;
    }

    public static void publish(Context context,RemoteViews views){
        updateAppWidget(context, views);
    }

    public static void requestWeather(Context context, String location){
        loadWeather(context, location);
    }

    public static RemoteViews createViews(Context context){
        return buildViews(context);
    }

    /**
     * Example: lastLocation "" and stored "Paris" differ, so lastLocation becomes "Paris" and the
     * weather is refreshed; a later call with "Paris" again only redraws.
     */
    private static RemoteViews buildViews(Context context) {
        RemoteViews views = null;
        final String mLocation = WeatherLocationPreference.getLocation(WeatherSettings.getLocationPreference(context.getContentResolver()));
        // With no stored location and none seen before, there is no change to report, so no
        // refresh is requested from here.
        if(TextUtils.isEmpty(mLocation) && TextUtils.isEmpty(lastLocation)){
            views = buildViewsWithLocation(context, false);
            return views;
        }
        if(lastLocation.equals(mLocation)){
            views = buildViewsWithLocation(context, false);
        }else{
            lastLocation = mLocation;
            views = buildViewsWithLocation(context, true);
        }
        return views;
    }

    private static void updateFormats(Context context,Boolean isLocationChanged) {
        if (DateFormat.is24HourFormat(context)) {
            ClockFormatter.getInstance().setTimePattern("HH", "mm");
            is12Hour = false;
        } else {
            ClockFormatter.getInstance().setTimePattern("hh", "mm");
            is12Hour = true;
        }
        ClockFormatter.getInstance().setDatePattern("MMMM", "d", "yyyy");
        ClockFormatter.getInstance().update(context);
        ClockFormatter.getInstance().setDayPattern("EEEE");

        CurrentWeather currentWeather = WeatherRepository.getInstance(context).getCurrentWeather();
        // && binds tighter than ||, so a refresh runs when the location changed, or when nothing
        // is cached and the status is still UNKOWN.
        if(currentWeather == null && weatherStatus ==Status.UNKOWN || isLocationChanged)
            refreshWeather(context);
    }

    private static Bitmap renderBitmap(Context context) {
        if (widgetBitmap == null) {
            // Example: with a width of 700 and 16 px of padding, the bitmap is 732 px wide.
            widgetBitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (widgetCanvas == null) {
            widgetCanvas = new Canvas(widgetBitmap);
        }
        // Clearing to transparent is needed because the bitmap is reused, so old time and weather
        // text would otherwise remain.
        widgetBitmap.eraseColor(0);
        drawContent(context);
        return widgetBitmap;
    }

    private static void drawContent(Context context) {
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        int posX;
        int posY;
        float xFactor = 100.0F;
        Bitmap imbg;
        Matrix matrix = new Matrix();
        // A scale of 1 makes createBitmap return a copy of the background at its own size.
        matrix.postScale(1, 1);
        imbg = Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(), matrix,
                true);
        int w = imbg.getWidth();
        int h = imbg.getHeight();

        // The background is centred in the widget area; example: widgetWidth 700, background 600,
        // padding 16 gives posX 66.
        posX = padding + (widgetWidth - w)/2 ;
        posY = padding + (widgetHeight - h)/2 ;

        widgetCanvas.drawBitmap(imbg, posX, posY, mTextPaint);
        String amPmStr = ClockFormatter.getInstance().getAmPm();
        String hourStr = ClockFormatter.getInstance().getHour();
        String minStr = ClockFormatter.getInstance().getMinute();
        Rect rect = new Rect();
        mTextPaint.setTypeface(FontCache.getTypeface(context,context.getResources().getString(R.string.battery_font_type_3)));
        mTextPaint.setColor(context.getResources().getColor(R.color.battery_color_3));
        // HOURS
        if (!TextUtils.isEmpty(hourStr) && !TextUtils.isEmpty(minStr)) {
            String str = hourStr + ":" + minStr;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size_3));
            mTextPaint.setColor(context.getResources().getColor(R.color.time_font_color));
            mTextPaint.getTextBounds(str,0,str.length(),rect);
            // Adding the text height to 10% of the background height puts the top of the glyphs
            // near that 10% line; example: h 300 gives 30 + posY + text height.
            int h1 = (int)(h*10/xFactor) + posY+rect.height();
            // With CENTER alignment, the time string is centred at 78% of the background width.
            widgetCanvas.drawText(str, (int)(w*78/xFactor)+posX, h1, mTextPaint);
        }
        // AM:PM
        if (is12Hour && !TextUtils.isEmpty(amPmStr)) {
            mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.ampm_font_size));
            mTextPaint.setColor(context.getResources().getColor(R.color.time_font_color));
            mTextPaint.getTextBounds(amPmStr,0,amPmStr.length(),rect);
            int h1 = (int)(h*10/xFactor) + posY+rect.height();
            widgetCanvas.drawText(amPmStr, (int)(w*95/xFactor)+posX, h1, mTextPaint);
        }
        // The battery gauge is drawn onto the same canvas between the time and the weather.
        updateBatteryText(context);
        CurrentWeather weather = WeatherRepository.getInstance(context).getCurrentWeather();
        if (weather != null) {
            int icon1 = WeatherIcons.getIcon(weather.weather.currentCondition.getCondition(), weather.weather.currentCondition.getWeatherId());
            Bitmap im = BitmapFactory.decodeResource(context.getResources(), icon1);
            int wx = im.getWidth();
            int hx = im.getHeight();
            Matrix matrixx = new Matrix();
            // Icons are drawn at 70% size; example: a 200 px icon becomes 140 px.
            matrixx.postScale(0.7f, 0.7f);
            Bitmap imx = Bitmap.createBitmap(im, 0, 0,
                    wx, hx, matrixx,
                    true);
            widgetCanvas.drawBitmap(imx, posX + (int)(w*67/xFactor), posY + (int)(h*42/xFactor), mTextPaint);

            final String unit = WeatherSettings.getTempUnit(context.getContentResolver());
            // The temperature is truncated to an int before conversion, and the result is
            // formatted as the converted value, a degree sign and the unit string.
            String tempStr = WeatherSettings.convertTemperature((int) weather.weather.temperature.getTemp(), unit.equals(celsiusUnit)) + "°" + unit;

            if (!TextUtils.isEmpty(tempStr)) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float initTempSize = context.getResources().getDimension(R.dimen.temp05_font_size);
                mTextPaint.setTextSize(initTempSize);
                mTextPaint.getTextBounds(tempStr, 0, tempStr.length(), rect);

                int h1 = (int) (h * 50 / xFactor) + posY + rect.height();
                widgetCanvas.drawText(tempStr, (int) (w * 87 / xFactor) + posX, h1, mTextPaint);
            }
        }else{
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_3));
            String strLoading = "";
            // SUCESSED with no cached weather matches none of these branches, so an empty string
            // is drawn.
            if(weatherStatus == Status.FAILED || weatherStatus == Status.UNKOWN){
                strLoading = context.getResources().getString(R.string.weather_no_data_1);
            }else if(weatherStatus == Status.LOADDING){
                strLoading = context.getResources().getString(R.string.text_loading);
            }else if(weatherStatus == Status.NOPROVIDER){
                strLoading = context.getResources().getString(R.string.weather_no_location);
            }
            mTextPaint.getTextBounds(strLoading, 0, strLoading.length(), rect);
            int h1 = (int)(h*50/xFactor)+posY+rect.height();
            widgetCanvas.drawText(strLoading,(int)(w*80/xFactor)+posX,h1,mTextPaint);
        }
    }
    /**
     * Draws onto widgetCanvas, so renderBitmap must have created the canvas first; it decodes the
     * background again only to compute the same origin that drawContent uses.
     */
    public static void updateBatteryText(Context context) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        Bitmap imfn = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_font);
        int posX;
        int posY;
        float xFactor = 100.0F;
        Bitmap imbg;
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        imbg = Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(), matrix,
                true);
        Bitmap im = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_20);
        Bitmap im1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_40);
        Bitmap im2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_60);
        Bitmap im3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_80);
        Bitmap im4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_100);
        Bitmap imx = Bitmap.createBitmap(im, 0, 0,
                im.getWidth(), im.getHeight(), matrix,
                true);
        Bitmap imx1 = Bitmap.createBitmap(im1, 0, 0,
                im1.getWidth(), im1.getHeight(), matrix,
                true);
        Bitmap imx2 = Bitmap.createBitmap(im2, 0, 0,
                im2.getWidth(), im2.getHeight(), matrix,
                true);
        Bitmap imx3 = Bitmap.createBitmap(im3, 0, 0,
                im3.getWidth(), im3.getHeight(), matrix,
                true);
        Bitmap imx4 = Bitmap.createBitmap(im4, 0, 0,
                im4.getWidth(), im4.getHeight(), matrix,
                true);
        int w = imbg.getWidth();
        int h = imbg.getHeight();
        posX = padding + (widgetWidth - w) / 2;
        posY = padding + (widgetHeight - h) / 2;

        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gauge frame image is drawn first, and the level image is drawn over it at the same
        // origin, 10% across and 15% down.
        widgetCanvas.drawBitmap(imfn, posX + (int) (w * 10 / xFactor), posY + (int) (h * 15 / xFactor), mTextPaint);
        // Levels fall into 20-point buckets; example: 55 satisfies 40 < 55 <= 60 and draws the 60
        // image, zero or negative levels use the 20 image, and levels above 100 draw no level
        // image.
        if (batteryLevel <= 20)
            widgetCanvas.drawBitmap(imx, (w * 10 / xFactor) + posX, posY + (int) (h * 15 / xFactor), mTextPaint);
        if (batteryLevel > 20 && batteryLevel <= 40)
            widgetCanvas.drawBitmap(imx1, (w * 10 / xFactor) + posX, posY + (int) (h * 15 / xFactor), mTextPaint);
        if (batteryLevel > 40 && batteryLevel <= 60)
            widgetCanvas.drawBitmap(imx2, (w * 10 / xFactor) + posX, posY + (int) (h * 15 / xFactor), mTextPaint);
        if (batteryLevel > 60 && batteryLevel <= 80)
            widgetCanvas.drawBitmap(imx3, (w * 10 / xFactor) + posX, posY + (int) (h * 15 / xFactor), mTextPaint);
        if (batteryLevel > 80 && batteryLevel <= 100)
            widgetCanvas.drawBitmap(imx4, (w * 10 / xFactor) + posX, posY + (int) (h * 15 / xFactor), mTextPaint);

        Rect rect = new Rect();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.battery_font_type_3)));
        mTextPaint.setColor(context.getResources().getColor(R.color.battery_color_3));
        // BATTERY TEXT

        float fontSz = context.getResources().getDimension(R.dimen.battery_size_3);
        mTextPaint.setTextSize(fontSz);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Example: level 55 gives "55%", centred at 19% of the background width with its baseline
        // near 33% of the height plus the text height.
        String pct = batteryLevel + "%";
        mTextPaint.getTextBounds(pct, 0, pct.length(), rect);
        int h1 = (int) (h * 33 / xFactor) + posY + rect.height();
        widgetCanvas.drawText(pct, (int) (w * 19 / xFactor) + posX, h1, mTextPaint);
    }

    // ================= WEATHER ================= //

    public static void refreshWeather(final Context context) {
        // Update the weather
        if(weatherStatus !=Status.LOADDING){
            // Setting LOADDING before buildViews matters: if buildViews detects a location change
            // it calls back into refreshWeather, which now returns at once instead of recursing.
            // The views built here are not published; the call mainly updates lastLocation and the
            // bitmap.
            weatherStatus = Status.LOADDING;
			buildViews(context);
            final String mLocation = WeatherLocationPreference.getLocation(WeatherSettings.getLocationPreference(context.getContentResolver()));
            if(TextUtils.isEmpty(mLocation)){
                // With no stored location, the device location provider is used instead; a null
                // result means NOPROVIDER.
                final String location = WeatherSettings.getLocationProvider(context);
                if(null != location){
                    WeatherClient client = WeatherRepository.getInstance(context).getClient();

                    if (client != null) {
                        try {
                            // Searches for the city at the device position; a missing provider or
                            // denied permission sets FAILED and publishes a redraw.
                            client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CityLocationListener(context));
                        } catch (LocationProviderNotFoundException | SecurityException e) {
                            weatherStatus = Status.FAILED;
                            updateAppWidget(context,buildViews(context));
                        }
                    }else{
                        weatherStatus = Status.FAILED;
                        updateAppWidget(context,buildViews(context));
                    }
                }else{
                    weatherStatus = Status.NOPROVIDER;
                    buildViews(context);
                    // refreshViews publishes the views, so the no-location message reaches the
                    // widget.
                    refreshViews(context);
                }
            }else {
                // A stored location is used directly, with no city search.
                loadWeather(context, mLocation);
            }
        }
    }

    /**
     * Settings are written into the repository's shared config before each request, so every later
     * client call uses them.
     */
    private static void loadWeather(Context context,String location){
        WeatherClient client = WeatherRepository.getInstance(context).getClient();
        WeatherConfig config = WeatherRepository.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(location);
        // The same request drives both the current-conditions call and the forecast call, each
        // with its own listener.
        client.getCurrentCondition(request, new CurrentWeatherListener(context));
        client.getForecastWeather(request,new ForecastWeatherListener(context));
    }
    // ================= COMMON ================= //

    private static void updateAppWidget(Context context, RemoteViews views) {
        // A ComponentName for the whole provider means every placed instance receives the same
        // views.
        ComponentName provider = new ComponentName(context, WeatherWidgetProvider.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(provider, views);
    }

    private static PendingIntent openAppIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0 are used, so each call returns an intent for the same main
        // activity.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
