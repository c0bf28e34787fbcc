/*
 * Ties the update service's monitors to screen state, so they run only while the screen is on.
 */
package core;

import app.theme.burningabs.us.weather.WidgetUpdateService;

/** Screen on starts the time and battery monitors and redraws; screen off stops them. */
public class EventMonitorListener {

    private final WidgetUpdateService service;

    public EventMonitorListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onScreen(boolean on) {
        if (on) {
            WidgetUpdateService.startMonitorsOf(service);
            // After the monitors restart, a refresh is requested so the widget catches up on
            // changes made while the screen was off.
            WidgetUpdateService.requestRefresh(service);
        } else {
            WidgetUpdateService.stopMonitorsOf(service);
        }
    }
}
