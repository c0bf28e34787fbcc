package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import core.IHomeService;

/**
 * Stand-in for the home launcher (app.cobo.launcher), another program: its remote service keeps
 * the applied theme package and counts requests for a default home. install() puts it on the
 * Robolectric device as installing the launcher would: its package, and its service for the
 * bind intent.
 */
public class HomeLauncher extends IHomeService.Stub {

    public static final String ACTION = "app.cobo.launcher.remote_service";

    public String currentTheme = "";
    public int defaultHomeRequests;

    @Override
    public String getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void applyTheme(String pkg) {
        currentTheme = pkg;
    }

    @Override
    public void requestDefaultHome() {
        defaultHomeRequests++;
    }

    public static HomeLauncher install(Application app, String pkg) {
        HomeLauncher launcher = new HomeLauncher();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(pkg, pkg + ".RemoteService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(pkg), service, launcher);
        return launcher;
    }
}
