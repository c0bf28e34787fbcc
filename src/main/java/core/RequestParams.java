/*
 * Builds the query string shared by server requests, for example "pkg=a.b&vc=12&lang=en" for
 * version code 12 and an English locale.
 */
package core;

import android.content.Context;

import java.util.Locale;

public class RequestParams {

    public static String build(Context context) {
        String pkg = context.getPackageName();
        return "pkg=" + pkg + "&vc=" + VersionUtils.getVersionCode(context, pkg)
                + "&lang=" + Locale.getDefault().getLanguage();
    }
}
