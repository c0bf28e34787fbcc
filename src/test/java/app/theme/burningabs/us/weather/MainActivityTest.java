/*
 * Tests two parts of MainActivity: the tab strip and starting tab it sets up from its intent, and
 * initVersion, which compares the installed version code with the saved one and counts new and
 * upgraded users in the "events" preferences.
 */
package app.theme.burningabs.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithThreeTabsAndClampsTheRequestedTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("currenttab", 5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Beautify", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Themes", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Icons", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void versionTrackingReportsNewThenUpgradedUser() {
        Context app = RuntimeEnvironment.getApplication();
        // On the first run no version is saved, so the call returns true and counts one new_user
        // and no up_user.
        assertTrue(MainActivity.initVersion(app));
        assertEquals(1, events(app).getInt("new_user", 0));
        assertEquals(0, events(app).getInt("up_user", 0));

        // Raising the installed version code makes the next call see an upgrade: it returns false,
        // counts one up_user and saves 14.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 14;
        assertFalse(MainActivity.initVersion(app));
        assertEquals(1, events(app).getInt("up_user", 0));
        assertEquals(14, MainActivity.getSavedVersionCode(app));
    }

    /**
     * Opens the same preferences file that the activity writes its counters to.
     */
    private static SharedPreferences events(Context context) {
        return context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }
}
