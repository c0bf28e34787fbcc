/*
 * Converts dp and sp values to pixels; the dp conversion is passed on to ScreenUtils.
 */
package core;

import android.content.res.Resources;

import util.ScreenUtils;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int spToPx(int sp) {
        // Rounds to the nearest pixel; for example, 15 sp at scaled density 1.5 is 22.5, plus 0.5,
        // which gives 23.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
