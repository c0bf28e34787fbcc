/*
 * Looks up resource ids by name in this app's own package; BeautifyFragment uses it to count its
 * previews.
 */
package core;

import android.content.Context;

public class ResourceUtils {

    /** The id of this package's resource, 0 when there is none. */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
