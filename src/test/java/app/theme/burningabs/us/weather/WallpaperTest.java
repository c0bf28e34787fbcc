/*
 * Tests ThemeWallpaperService's engine through Start.showWallpaper, the Beautify tab's
 * live-wallpaper button with request code 111, and the preview that the first tab cycles on the
 * main looper. NATIVE graphics mode makes bitmaps hold real pixels, which the first test reads.
 */
package app.theme.burningabs.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import host.Start;
import host.Waits;
import launcher.HomeLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** The live wallpaper: its engine, the Beautify tab's button and preview, and the result 111. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This app's wallpaper service, expected in the chooser intent and later set as the live
     * wallpaper.
     */
    private final ComponentName wallpaper = new ComponentName(app, ThemeWallpaperService.class);

    @Test
    public void theEngineDrawsTheWallpaperWhenMadeVisible() {
        Bitmap surface = Start.showWallpaper(400, 600);
        assertEquals(Color.rgb(120, 30, 60), surface.getPixel(100, 100));
        // The point (350, 550) reads 0, fully transparent, so the engine left that area of the 400
        // by 600 surface unpainted.
        assertEquals(0, surface.getPixel(350, 550));
    }

    @Test
    public void theButtonOpensTheChooserAndANewLiveWallpaperAppliesTheTheme() {
        HomeLauncher launcher = HomeLauncher.install(app, "app.cobo.launcher");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent().putExtra("home", "app.cobo.launcher")).setup().get();
        // The button starts the system's live-wallpaper chooser for a result, preselecting this
        // app's component.
        Waits.withText(activity.getWindow().getDecorView(), "Live wallpaper").performClick();
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, chooser.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(wallpaper, chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Cancelling the chooser keeps the activity open and hands the launcher no theme.
        activity.onActivityResult(111, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals("", launcher.currentTheme);

        // setWallpaperComponent needs this permission; with it, the app's service is the live
        // wallpaper before RESULT_OK comes back, as after a real choice.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(wallpaper);
        activity.onActivityResult(111, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(app.getPackageName(), launcher.currentTheme);
    }

    @Test
    public void everyThreeSecondsTheNextPreviewShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the support library wraps the fragment's own view
        ViewGroup page = (ViewGroup) MainActivity.getFirstTabFragment(activity).getView();
        // The preview ImageView is the first child of that page's first child.
        ImageView preview = (ImageView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        int first = MainActivity.getNextIndex(activity);
        // Idling three seconds of main-looper time runs the cycle once, so the index goes up by
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 1, MainActivity.getNextIndex(activity));
        int shown = shadowOf(preview.getDrawable()).getCreatedFromResId();
        // The image shown belongs to the old index, by parity: index 0 shows preview0, and the
        // index becomes 1.
        assertEquals(first % 2 == 0 ? R.drawable.preview0 : R.drawable.preview1, shown);
    }
}
