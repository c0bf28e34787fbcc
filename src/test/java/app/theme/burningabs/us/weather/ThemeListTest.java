/*
 * Drives MainActivity with StubServer up or down and inspects the ThemeListFragment pages at pager
 * positions 1 and 2, whose list adapters are filled from the server's answer. It also checks the
 * tab counter written to the "events" preferences.
 */
package app.theme.burningabs.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import core.ThemeListFragment;
import host.Waits;
import server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Themes and Icons tabs list what the theme server offers. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ThemeListFragment tab(MainActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's id and
        // the position, so this finds a page without going through the adapter.
        return (ThemeListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is written as its toString followed by ';', so items A and B give "A;B;".
            names.append(adapter.getItem(i)).append(';');
        }
        return names.toString();
    }

    @Test
    public void tabsListTheServersThemesAndIconsAndATapOpensTheMarket() throws Exception {
        StubServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ThemeListFragment themes = tab(activity, 1);
            ThemeListFragment icons = tab(activity, 2);
            // The lists arrive asynchronously, so both adapters are awaited before reading.
            Waits.until(() -> themes.getListAdapter() != null && icons.getListAdapter() != null);
            assertEquals("Neon Night;Ocean Blue;", names(themes.getListAdapter()));
            assertEquals("Round Icons;Flat Icons;", names(icons.getListAdapter()));

            // A click at position 1 picks the second theme, Ocean Blue, and its market page opens.
            themes.getListView().performItemClick(null, 1, 1);
            Intent market = shadowOf(app).getNextStartedActivity();
            assertEquals("market://details?id=app.theme.ocean.blue", market.getDataString());
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void withTheServerDownATabShowsItsEmptyText() throws Exception {
        // Started and at once stopped, so the list request fails.
        StubServer.start();
        StubServer.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ThemeListFragment themes = tab(activity, 1);
        Waits.until(() -> themes.getListAdapter() != null);
        // A failed request still sets an adapter, an empty one, and the fragment shows list_empty.
        assertEquals(0, themes.getListAdapter().getCount());
        assertNotNull(Waits.withText(themes.getView(), app.getString(R.string.list_empty)));
    }

    @Test
    public void turningToATabReportsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Turning to position 2, Icons, raises tab_icons once and leaves tab_themes at zero.
        assertEquals(1, app.getSharedPreferences("events", Context.MODE_PRIVATE).getInt("tab_icons", 0));
        assertEquals(0, app.getSharedPreferences("events", Context.MODE_PRIVATE).getInt("tab_themes", 0));
    }
}
