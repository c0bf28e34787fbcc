/*
 * Counts visits to the second and third pager pages as themes-tab and icons-tab events; other
 * pages and scroll callbacks do nothing.
 */
package core;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final Context context;

    public TabPageChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPageSelected(int position) {
        // Page indexes start at 0, so 1 is the second tab.
        if (position == 1) {
            NotifyManager.get(context).notifyThemesTab();
        } else if (position == 2) {
            NotifyManager.get(context).notifyIconsTab();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
