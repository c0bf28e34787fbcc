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

/**
 * Sticky service that keeps the monitors running and refreshes the widgets according to the action
 * it receives.
 */
public class WidgetUpdateService extends Service {

	private int monitorState = 0;

	private ServiceBinder binder;

	private StateMonitor secondaryMonitor;
	private EventMonitor primaryMonitor;
	private ChangeMonitor tertiaryMonitor;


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
	 * them, so the next start builds fresh ones. The primary monitor is handled only in onCreate
	 * and onDestroy.
	 */
	private void startMonitors() {
		if(tertiaryMonitor  == null){
			tertiaryMonitor = ChangeMonitor.create(this);
			tertiaryMonitor.setListener(new ChangeMonitorListener(this));
		}
		tertiaryMonitor.start();

		if(secondaryMonitor == null){
			secondaryMonitor = StateMonitor.create(getApplication());
			secondaryMonitor.setListener(new StateMonitorListener(this));
		}
		secondaryMonitor.start();
	}

	private void stopMonitors() {
		if(tertiaryMonitor != null){
			tertiaryMonitor.stop();
			tertiaryMonitor=null;
		}

		if(secondaryMonitor!=null){
			secondaryMonitor.stop();
			secondaryMonitor=null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startMonitors();
		primaryMonitor = EventMonitor.create(this);
		primaryMonitor.setListener(new EventMonitorListener(this));
		primaryMonitor.start();
		LauncherUtils.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if(intent!=null){
			action = intent.getAction();
		}

		// Read before dispatch. If there is no secondary monitor, the previous value (initially 0)
		// is kept.
		if(secondaryMonitor!=null){
			monitorState = secondaryMonitor.getState();
		}

		// A null action, as on a sticky restart with a null intent, matches no branch; only the
		// notification update runs.
		if("app.theme.burningabs.us.weather.ACTION_WNjFdqHZQHu".equals(action)){
			WeatherWidgetProvider.updateBattery(this, true, monitorState);
			UpdateScheduler.schedule(this);
		}else if("app.theme.burningabs.us.weather.ACTION_TIMhYVKKgXB".equals(action)){
			WeatherWidgetProvider.refreshViews(this);
		}else if("app.theme.burningabs.us.weather.ACTION_UXMgWwNSFko".equals(action)){
			WeatherWidgetProvider.setBatteryLevel(this, monitorState);
		}

		NotifyManager.get(getApplicationContext()).update();

		// The system recreates the service after it is killed and may redeliver a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopMonitors();
		if(primaryMonitor!=null) {
			primaryMonitor.stop();
			primaryMonitor = null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public static void start(Context context) {
		if(context!=null){
			Intent serviceIntent = new Intent("app.theme.burningabs.us.weather.ACTION_WNjFdqHZQHu");
			// The explicit component targets this service; the action only tells onStartCommand
			// which refresh to run.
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

	public static void shutdown(Context context) {
		if(context!=null){
			Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
			context.stopService(serviceIntent);
		}
	}

}
