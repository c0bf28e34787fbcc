/*
 * Tests how MainActivity finds the home launcher package and hands it this theme.
 * HomeLauncher.install puts a launcher package in place, StubServer answers or fails the package
 * lookup, and HomePrefs holds the saved package. Each test opens the activity through open and
 * then checks remoteService, the home package and what the launcher recorded.
 */
package app.theme.burningabs.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import core.HomePrefs;
import host.Waits;
import launcher.HomeLauncher;
import server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying the theme through the launcher's service, and finding which launcher that is. */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by a test that leaves StubServer running, so stopServer skips tests that never
     * started it or already stopped it.
     */
    private boolean serverStarted;

    @After
    public void stopServer() {
        if (serverStarted) {
            StubServer.stop();
        }
    }

    /**
     * With a package, the extras name the launcher directly; with null they are left out and the
     * activity has to work the package out itself.
     */
    private ActivityController<MainActivity> open(String home) {
        Intent intent = new Intent(app, MainActivity.class);
        if (home != null) {
            intent.putExtra("home", home).putExtra("onlauncher", true);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Starting and then stopping leaves the server down for the rest of the test, so lookups
     * against it fail.
     */
    private void serverDown() throws Exception {
        StubServer.start();
        StubServer.stop();
    }

    private static void tapApply(MainActivity activity) {
        Waits.withText(activity.getWindow().getDecorView(), "Apply").performClick();
    }

    @Test
    public void applyHandsThisThemeToTheLauncherThenSaysItIsInUse() {
        HomeLauncher launcher = HomeLauncher.install(app, "app.cobo.launcher");
        MainActivity activity = open("app.cobo.launcher").get();
        assertEquals("app.cobo.launcher", HomePrefs.getHomePackage(app));
        assertNotNull(activity.remoteService);

        tapApply(activity);
        // currentTheme holds the package the launcher was handed, here this app's own.
        assertEquals(app.getPackageName(), launcher.currentTheme);
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());

        // A second activity against the same launcher finds the theme already applied: it shows
        // theme_is_using, asks once for the default home and finishes as well.
        MainActivity again = open("app.cobo.launcher").get();
        tapApply(again);
        assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
        assertEquals(1, launcher.defaultHomeRequests);
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutTheLauncherApplyPromptsToInstallAndNotifies() {
        MainActivity activity = open("app.cobo.launcher").get();
        // No launcher is installed, so nothing is bound.
        assertNull(activity.remoteService);
        tapApply(activity);
        // Apply then prompts with a dialog and posts one notification instead of finishing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLaterResumeRebindsWhenTheServiceIsMissing() {
        ActivityController<MainActivity> controller = open("app.cobo.launcher");
        assertNull(controller.get().remoteService);
        HomeLauncher launcher = HomeLauncher.install(app, "app.cobo.launcher");
        // Pausing and resuming after the install makes the activity bind again; idling the main
        // looper delivers the connection, so remoteService is set.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(launcher, controller.get().remoteService);
    }

    @Test
    public void theServersAnswerBecomesTheHomePackage() throws Exception {
        StubServer.start();
        serverStarted = true;
        MainActivity activity = open(null).get();
        // The lookup answers asynchronously, so the test polls until a package arrives.
        Waits.until(() -> activity.getHomePackage() != null);
        assertEquals("app.cobo.launcher", activity.getHomePackage());
        assertEquals("app.cobo.launcher", HomePrefs.getHomePackage(app));
        // Exactly one service connection is bound, the one for the found package.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void withTheServerDownTheSavedPackageIsUsed() throws Exception {
        serverDown();
        // Saved before the activity opens, so it is in place when the server lookup fails.
        HomePrefs.setHomePackage(app, "app.cobo.launcher");
        MainActivity activity = open(null).get();
        Waits.until(() -> activity.getHomePackage() != null);
        assertEquals("app.cobo.launcher", activity.getHomePackage());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void withNeitherThePlusPackageWinsOverThePlainOne() throws Exception {
        serverDown();
        HomeLauncher.install(app, "app.cobo.launcher");
        HomeLauncher pro = HomeLauncher.install(app, "app.cobo.launcher.pro");
        MainActivity activity = open(null).get();
        // With both launchers installed and no server or saved value, the .pro package is chosen,
        // saved and bound.
        assertEquals("app.cobo.launcher.pro", activity.getHomePackage());
        assertEquals("app.cobo.launcher.pro", HomePrefs.getHomePackage(app));
        assertSame(pro, activity.remoteService);
    }
}
