/*
 * Passes each battery percent from StateMonitor to the widget provider, together with the update
 * service.
 */
package core;

import app.theme.burningabs.us.weather.WeatherWidgetProvider;
import app.theme.burningabs.us.weather.WidgetUpdateService;

public class StateMonitorListener {

    private final WidgetUpdateService service;

    public StateMonitorListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onStateChanged(int level) {
        WeatherWidgetProvider.setBatteryLevel(service, level);
    }
}
