/*
 * Redraws the widget views through the update service whenever ChangeMonitor reports a time
 * change.
 */
package core;

import app.theme.burningabs.us.weather.WeatherWidgetProvider;
import app.theme.burningabs.us.weather.WidgetUpdateService;

public class ChangeMonitorListener {

    private final WidgetUpdateService service;

    public ChangeMonitorListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onChanged() {
        WeatherWidgetProvider.refreshViews(service);
    }
}
