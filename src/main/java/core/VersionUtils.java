/*
 * Reads a package's version code from the package manager; RequestParams uses it to send this
 * app's own version.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** The installed version code of pkg, 0 when it is not installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
