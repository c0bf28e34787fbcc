/*
 * Wraps a single frame draw of the given live-wallpaper engine as a Runnable.
 */
package core;

import app.theme.burningabs.us.weather.ThemeWallpaperService.LiveWallpaperEngine;

public class DrawRunnable implements Runnable {

    private final LiveWallpaperEngine engine;

    public DrawRunnable(LiveWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LiveWallpaperEngine.drawFrameOf(engine);
    }
}
