/*
 * Runs in the background to feed battery and refresh updates to WeatherWidgetProvider. A time
 * monitor and a battery monitor start in onCreate and can be stopped and restarted through
 * stopMonitorsOf and startMonitorsOf, while a screen monitor lives from onCreate to onDestroy.
 * Each start command maps one of three custom actions to a WeatherWidgetProvider call, using the
 * battery level last read from the battery monitor, and then updates the NotifyManager. The static
 * start, requestRefresh and shutdown helpers address this component explicitly.
 */
package app.theme.burningabs.us.weather;

import core.ChangeMonitor;
import core.ChangeMonitorListener;
import core.EventMonitor;
import core.EventMonitorListener;
import core.LauncherUtils;
import core.NotifyManager;
import core.ServiceBinder;
import core.StateMonitor;
import core.StateMonitorListener;
import core.UpdateScheduler;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WidgetUpdateService extends Service {

	/**
	 * Kept between commands, so an action arriving after stopMonitors reuses the last level read.
	 */
	private int batteryLevel = 0;

	/**
	 * Created in the constructor and returned from every onBind.
	 */
	private ServiceBinder binder;

	private StateMonitor batteryMonitor;
	private EventMonitor screenMonitor;
	private ChangeMonitor timeMonitor;


	public WidgetUpdateService() {
		binder = new ServiceBinder();
	}

	public static void startMonitorsOf(WidgetUpdateService service) {
		service.startMonitors();
	}

	public static void stopMonitorsOf(WidgetUpdateService service) {
		service.stopMonitors();
	}

	/**
	 * Monitors are created lazily and reused, but start() runs on every call. stopMonitors nulls
	 * them, so the next start builds fresh ones. The screen monitor is handled only in onCreate
	 * and onDestroy.
	 */
	private void startMonitors() {
		if(timeMonitor  == null){
			timeMonitor = ChangeMonitor.create(this);
			timeMonitor.setListener(new ChangeMonitorListener(this));
		}
		timeMonitor.start();

		if(batteryMonitor == null){
			batteryMonitor = StateMonitor.create(getApplication());
			batteryMonitor.setListener(new StateMonitorListener(this));
		}
		batteryMonitor.start();
	}

	private void stopMonitors() {
		if(timeMonitor != null){
			timeMonitor.stop();
			timeMonitor=null;
		}

		if(batteryMonitor!=null){
			batteryMonitor.stop();
			batteryMonitor=null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startMonitors();
		screenMonitor = EventMonitor.create(this);
		screenMonitor.setListener(new EventMonitorListener(this));
		screenMonitor.start();
		LauncherUtils.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if(intent!=null){
			action = intent.getAction();
		}

		// Read before dispatch. If there is no battery monitor, the previous value (initially 0)
		// is kept.
		if(batteryMonitor!=null){
			batteryLevel = batteryMonitor.getState();
		}

		// Action sent by start(): passes the level with true to updateBattery and schedules the
		// next run through UpdateScheduler.
		if("app.theme.burningabs.us.weather.ACTION_WNjFdqHZQHu".equals(action)){
			WeatherWidgetProvider.updateBattery(this, true, batteryLevel);
			UpdateScheduler.schedule(this);
		}else if("app.theme.burningabs.us.weather.ACTION_TIMhYVKKgXB".equals(action)){
			WeatherWidgetProvider.refreshViews(this);
		}else if("app.theme.burningabs.us.weather.ACTION_UXMgWwNSFko".equals(action)){
			WeatherWidgetProvider.setBatteryLevel(this, batteryLevel);
		}

		// Runs for every command, including a null intent or an unknown action.
		NotifyManager.get(getApplicationContext()).update();

		// START_STICKY makes the system recreate the service after killing it and call
		// onStartCommand again with a null intent, hence the null check above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopMonitors();
		if(screenMonitor!=null) {
			screenMonitor.stop();
			screenMonitor = null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * A null context is ignored. The explicit component keeps the custom action inside this app,
	 * and startService creates the service first when needed, running onCreate.
	 */
	public static void start(Context context) {
		if(context!=null){
			Intent serviceIntent = new Intent("app.theme.burningabs.us.weather.ACTION_WNjFdqHZQHu");
			serviceIntent.setComponent(new ComponentName(context, WidgetUpdateService.class));
			context.startService(serviceIntent);
		}
	}

	public static void requestRefresh(Context context) {
		if(context!=null){
			Intent serviceIntent = new Intent("app.theme.burningabs.us.weather.ACTION_UXMgWwNSFko");
			serviceIntent.setComponent(new ComponentName(context, WidgetUpdateService.class));
			context.startService(serviceIntent);
		}
	}

	/**
	 * Stopping a running service runs onDestroy, which stops all three monitors.
	 */
	public static void shutdown(Context context) {
		if(context!=null){
			Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
			context.stopService(serviceIntent);
		}
	}

}
