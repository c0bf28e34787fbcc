/*
 * Helpers for home-screen apps: they check whether a package is installed, find the default home
 * activity, start home or a package's market page, and ask the user to install a launcher. Every
 * launch goes through start, which adds the new-task flag so that any context can be used. If
 * nothing handles the intent, start logs it instead of throwing.
 */
package core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.theme.R;

public class LauncherUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Installed means the package manager can find the package; NameNotFoundException means it is
     * not installed.
     */
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The default HOME activity, null when none is set and the resolver would ask. */
    public static ComponentName getDefaultHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With several launchers and no default, the intent resolves to the system chooser in
        // package "android", which is reported as no default.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static void launchHome(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With an empty package any home app may answer; with a package set, only that package's
        // home activity can answer.
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        start(context, intent);
    }

    /** Forgets the saved home package. */
    public static void resetState(Context context) {
        HomePrefs.setHomePackage(context, null);
    }

    public static void promptInstall(final Context context, String appName, String pkg) {
        // An empty package falls back to a fixed default launcher package.
        final String target = TextUtils.isEmpty(pkg) ? "app.cobo.launcher" : pkg;
        // The install_launcher string has the app name formatted into it; the cancel button only
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.install_launcher, appName))
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the market page of the target package through the shared start
                        // path.
                        start(context, marketIntent(target));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static Intent marketIntent(String pkg) {
        // The package is appended unencoded to the market details query.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
    }

    /**
     * Package-private so the helpers here and NotifyManager's callers share one launch path.
     */
    static void start(Context context, Intent intent) {
        try {
            // Lets a context that is not an activity start the intent without startActivity
            // throwing.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Logged and dropped, for example on a device with no market app.
            LogUtil.d("LauncherUtils", "nothing handles " + intent);
        }
    }
}
