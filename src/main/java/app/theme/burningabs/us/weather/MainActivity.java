/*
 * Lets the user apply this package as the theme of a companion home launcher, through a remote
 * service bound from here. onCreate reads the launch extras and resolves the launcher package:
 * from the "home" extra, or else by a remote JSON lookup and by installed-package checks in
 * bindHomeService. It then builds the tab pager, binds the service and snapshots the current
 * wallpaper. Helper classes such as the handler, service connection and listeners are handed this
 * activity and reach its private fields through the static receiver accessors. applyTheme and
 * onActivityResult act through remoteService when it is non-null; otherwise applyTheme prompts to
 * install the launcher.
 */
package app.theme.burningabs.us.weather;

import core.BaseActivity;
import core.BeautifyFragment;
import core.DisplayUtils;
import core.EventReporter;
import core.HomePrefs;
import core.HomeServiceConnection;
import core.IHomeService;
import core.LauncherUtils;
import core.LogUtil;
import core.MainHandler;
import core.NotifyManager;
import core.PackageInfoErrorListener;
import core.PackageInfoListener;
import core.RequestParams;
import core.StartupHelper;
import core.StatsConfig;
import core.TabPageChangeListener;
import core.ThemeListFragment;
import core.Urls;
import core.VersionUtils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

public class MainActivity extends BaseActivity {

    /**
     * Gates the onResume log and stack-trace printing; isDebug exposes it to other classes.
     */
    private static boolean DEBUG = false;

    /**
     * Not changed by this class itself; other code reads it through getNextIndex or takes it
     * through getAndIncrementNextIndex.
     */
    private int nextIndex = 0;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Titles of the three-page layout; their order must match the pages ThemePagerAdapter.getItem
     * builds at positions 0, 1 and 2.
     */
    private String[] tabTitles;
    /**
     * One-title layout used when the "internal" string resource is "true", which makes a one-page
     * pager showing only position 0.
     */
    private String[] singleTabTitles;
    /**
     * From the "currenttab" extra, 0 when absent; setupViews clamps it into the page range and
     * sendTabNotification maps it to a notification on every resume.
     */
    private int initialTab;
    private int currentTab;

    /**
     * Not assigned in this class; every use here checks it for null, and onResume sends handler
     * message 2 while it is still null after the first resume.
     */
    public IHomeService remoteService = null;
    private String ownPackage;
    private String selectedPackage;
    private String themePackage;
    private boolean fromLauncher = false;
    /**
     * From the "onlauncher" extra; when true, applyTheme does not open the home launcher itself
     * and instead finishes with result code 5 for the caller.
     */
    private boolean launchedFromLauncher = false;
    /**
     * True from onCreate until the end of the first onResume, so the missing-service message in
     * onResume is skipped on the first resume.
     */
    private boolean firstResume = true;
    private String homePackage;
    /**
     * Snapshot taken in onCreate; null while a static wallpaper is set. onActivityResult compares
     * the current wallpaper's component with it.
     */
    private WallpaperInfo wallpaperInfo;

    /**
     * Set by ThemePagerAdapter.getItem each time it builds page 0; null until then.
     */
    private BeautifyFragment firstTabFragment;
    private String appName;

    public Object lock = new Object();

    private Handler handler = new MainHandler(this);

    /**
     * The same connection object is passed to bindService and unbindService, which lets onDestroy
     * release the binding made in bindHomeService.
     */
    private ServiceConnection serviceConnection = new HomeServiceConnection(this);

    /**
     * Static accessor taking the activity as an explicit receiver; the accessors and setters below
     * follow the same pattern, and the setters return the value they assign.
     */
    public static String getSelectedPackage(MainActivity receiver) {
        return receiver.selectedPackage;
    }

    public static String getHomePackageOf(MainActivity receiver) {
        return receiver.homePackage;
    }

    public static String setHomePackage(MainActivity receiver, String value) {
        receiver.homePackage = value;
        return value;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static BeautifyFragment getFirstTabFragment(MainActivity receiver) {
        return receiver.firstTabFragment;
    }

    public static int getNextIndex(MainActivity receiver) {
        return receiver.nextIndex;
    }

    public static int getAndIncrementNextIndex(MainActivity receiver) {
        // Post-increment: with nextIndex at 0 it returns 0 and leaves 1 in the field.
        return receiver.nextIndex++;
    }

    public static Handler getHandler(MainActivity receiver) {
        return receiver.handler;
    }

    public static String setThemePackage(MainActivity receiver, String value) {
        receiver.themePackage = value;
        return value;
    }

    public static String getThemePackage(MainActivity receiver) {
        return receiver.themePackage;
    }

    public static String setSelectedPackage(MainActivity receiver, String value) {
        receiver.selectedPackage = value;
        return value;
    }

    /**
     * Steps run in this order because later ones read earlier results: setupViews needs
     * initialTab, and bindHomeService needs homePackage from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatsConfig.setAppKey("YOUR_APP_KEY");
        StatsConfig.setChannel(getPackageName());

        StartupHelper.init(this);

        firstResume = true;
        setContentView(app.theme.R.layout.main_activity);

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        if ("launcher".equals(from)) {
            fromLauncher = true;
        }
        launchedFromLauncher = intent.getBooleanExtra("onlauncher", false);
        // remember home pkg name
        homePackage = intent.getStringExtra("home");

        appName = getString(app.theme.R.string.app_name);

        initialTab = intent.getIntExtra("currenttab", 0);
        LogUtil.d("AyBXActivity", "mHomePkgName:" + homePackage);
        // The lookup is asynchronous, so bindHomeService below still sees an empty homePackage and
        // falls back to checking installed packages. The response goes to PackageInfoListener or
        // PackageInfoErrorListener.
        if (TextUtils.isEmpty(homePackage)) {
            // get remote const homelauncher
            fetchPackageInfo(Urls.APP_INFO_URL + RequestParams.build(this));
        } else {
            // Stores the package given by the caller so it is available through HomePrefs later.
            HomePrefs.setHomePackage(getApplicationContext(), homePackage);

        }
        tabTitles = new String[]{getString(app.theme.R.string.beautify),
                getString(app.theme.R.string.themes), getString(app.theme.R.string.icons)};
        singleTabTitles = new String[]{getString(app.theme.R.string.app_name)};
        setupViews();
        bindHomeService();
        // Message 3 is sent once per creation; its handling is in MainHandler.
        handler.sendEmptyMessage(3);
        loadWallpaperInfo();

        initVersion(getApplicationContext());
    }

    /**
     * Sends a JSON GET with a null body to url on the shared queue from ThemeApp.
     */
    private void fetchPackageInfo(String url) {
        LogUtil.d("AyBXActivity", "request pkg url:" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new PackageInfoListener(this),
                new PackageInfoErrorListener(this));
        // Tagged "obj" so it can be cancelled together with other requests carrying that tag via
        // RequestQueue.cancelAll.
        jsonObjectRequest.setTag("obj");
        // Volley grows the timeout by itself times the multiplier on each retry, so 3500 ms with 3
        // retries and multiplier 1.0 gives attempts of 3500, 7000, 14000 and 28000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3500,
                3, 1.0F));
        HomePrefs.beginRequest();
        ThemeApp.getRequestQueue().add(jsonObjectRequest);
    }

    public String getHomePackage() {
        return homePackage;
    }

    /**
     * Picks the package to bind in order: the known homePackage, else the pro launcher package if
     * installed, else the standard one. A package found this way is persisted through HomePrefs.
     * With none found, the system is asked to resolve any service for the remote action, and
     * nothing is bound if that also fails.
     */
    public void bindHomeService() {
        LogUtil.d("AyBXActivity", "bindHomeService pkg:" + homePackage);

        if (TextUtils.isEmpty(homePackage)) {
            if (LauncherUtils.isInstalled(this, "app.cobo.launcher.pro")) {
                LogUtil.d("AyBXActivity", "pro installed");
                homePackage = "app.cobo.launcher.pro";
                HomePrefs.setHomePackage(getApplicationContext(), homePackage);
            } else if (LauncherUtils.isInstalled(this, "app.cobo.launcher")) {
                homePackage = "app.cobo.launcher";
                HomePrefs.setHomePackage(getApplicationContext(), homePackage);
            }
        }

        LogUtil.d("AyBXActivity", "check mHomePkgName:" + homePackage);
        if (!TextUtils.isEmpty(homePackage)) {
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            // Setting a package makes the intent explicit, which bindService requires from Android
            // 5.0 on.
            intent.setPackage(homePackage);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent("app.cobo.launcher.remote_service");
            // Flags 0; the single match the package manager picks is used.
            ResolveInfo service = getPackageManager().resolveService(intent, 0);
            if (service != null) {
                intent.setPackage(service.serviceInfo.packageName);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * getWallpaperInfo returns null when the wallpaper is a static image rather than a live
     * wallpaper.
     */
    private void loadWallpaperInfo() {
        WallpaperManager wallManager = WallpaperManager.getInstance(this);
        wallpaperInfo = wallManager.getWallpaperInfo();
    }

    /**
     * The "internal" string resource picks the layout. "true" gives one page titled with the app
     * name, 16sp text, a transparent indicator and tabs at natural width. "false" gives the three
     * pages, a white indicator and tabs stretched across the strip.
     */
    private void setupViews() {
        viewPager = findViewById(app.theme.R.id.view_pager);
        tabStrip = findViewById(app.theme.R.id.tabs);
        tabStrip.Ksix(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(3));
        tabStrip.setTextSize(DisplayUtils.spToPx(14));
        tabStrip.setTextColorStateList(app.theme.R.color.theme_tab_title_text_selector);
        String internalTheme = getResources().getString(app.theme.R.string.internal);
        if(null!=internalTheme && internalTheme.equals("true")){
            viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), singleTabTitles));
            tabStrip.setTextSize(DisplayUtils.spToPx(16));
            tabStrip.setIndicatorColor(getResources().getColor(app.theme.R.color.transparent));
            tabStrip.setShouldExpand(false);
        }
        else if(internalTheme.equals("false")){
            viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), tabTitles));
            tabStrip.setIndicatorColor(getResources().getColor(app.theme.R.color.white));
            tabStrip.setShouldExpand(true);
        }
        // A limit of 3 keeps up to three pages on each side alive, so with three pages none is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        currentTab = initialTab;
        if(viewPager.getAdapter().getCount() <= 1 && internalTheme.equals("false"))
        {
            tabStrip.setVisibility(View.GONE);
        }
        else{
            tabStrip.setViewPager(viewPager);
            // Clamps the requested tab into range: with three pages, currenttab 5 gives min(2, 5)
            // = 2 and -1 gives 0; with one page any value gives 0.
            int current = Math.min(viewPager.getAdapter().getCount() - 1, Math.max(0, currentTab));
            LogUtil.d("AyBXActivity", "current:" + current);
            viewPager.setCurrentItem(current);
        }
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    /**
     * unbindService throws IllegalArgumentException when the connection was never bound, as when
     * bindHomeService found no service; the catch absorbs that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG)
            Log.d("AyBXActivity", "onResume");
        // Sends message 2 to the handler only on later resumes and only while no remote service is
        // set; the first resume relies on the binding started in onCreate.
        if (!firstResume && remoteService == null) {
            handler.sendEmptyMessage(2);
        }
        firstResume = false;

        // Attached on each resume and detached in onPause, so the manager holds this activity only
        // between those two calls.
        NotifyManager.get(getApplicationContext()).attach(this);
        NotifyManager.get(getApplicationContext()).refresh();
        sendTabNotification();
    }

    /**
     * Maps initialTab to a notification: 1 for the themes tab, 2 for the icons tab; 0 or any other
     * value sends nothing.
     */
    private void sendTabNotification() {
        if (initialTab != 0) {
            if (initialTab == 1) {
                NotifyManager.get(getApplicationContext()).notifyThemesTab();
                LogUtil.i("AyBXActivity", "--------------sendTabNotificationToThemes");
            } else if (initialTab == 2) {
                NotifyManager.get(getApplicationContext()).notifyIconsTab();
                LogUtil.i("AyBXActivity", "--------------sendTabNotificationToIcons");
            }
        }
    }

    /**
     * Reacts only to request code 111, and the result code is not checked. If a live wallpaper is
     * now set and its component differs from the onCreate snapshot, or there was no snapshot, it
     * opens the home launcher. It then asks a connected remote service to apply this package and
     * finishes. A static or unchanged wallpaper leaves the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            WallpaperInfo nowWallpaperInfo;
            WallpaperManager wallManager = WallpaperManager.getInstance(this);
            nowWallpaperInfo = wallManager.getWallpaperInfo();
            if (nowWallpaperInfo != null
                    && (wallpaperInfo == null || !wallpaperInfo.getComponent().equals(
                    nowWallpaperInfo.getComponent()))) {
                LauncherUtils.launchHome(this, homePackage);
                if (remoteService != null) {
                    try {
                        remoteService.applyTheme(getPackageName());
                    } catch (RemoteException e) {
                        if (DEBUG)
                            e.printStackTrace();
                    }
                }
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause, carrying this package name in the "pkg" extra.
        Intent i = new Intent("app.cobo.launcher.theme.apk_action.OPENED");
        i.putExtra("pkg", getPackageName());
        sendBroadcast(i);

        //notify
        NotifyManager.get(getApplicationContext()).detach(this);
    }

    /**
     * Fallback used by applyTheme when no remote service is set: resets launcher state and prompts
     * the user to install homePackage under this app's name.
     */
    public void applyHomePackage() {
        LogUtil.d("AyBXActivity", "mHomePkg:" + homePackage);
        LauncherUtils.resetState(this);

        LauncherUtils.promptInstall(this, appName, homePackage);
    }

    /**
     * Three outcomes. If the launcher's current theme is this package, it shows a toast and, when
     * LauncherUtils finds no default home, asks the service to request one. It then opens home, or
     * sets result 5 when launched from the launcher, and finishes. If another theme is active, it
     * opens home unless launched from the launcher, applies this package, sets result 5 and
     * finishes. Without a service it falls back to applyHomePackage. finish() does not return
     * early, so notifyApplied runs in every case unless a RemoteException skips it.
     */
    public void applyTheme() {
        try {
            ownPackage = getPackageName();
            ComponentName component = LauncherUtils.getDefaultHome(this);
            if (remoteService != null) {
                String curPackage = remoteService.getCurrentTheme();
                if (curPackage.equals(ownPackage)) {
                    if (component == null) {
                        remoteService.requestDefaultHome();
                    }
                    Toast.makeText(getApplicationContext(), app.theme.R.string.theme_is_using, Toast.LENGTH_SHORT).show();
                    if (!launchedFromLauncher) {
                        LauncherUtils.launchHome(this, homePackage);
                    } else {
                        setResult(5);
                    }
                    finish();
                } else {
                    if (!launchedFromLauncher) {
                        LauncherUtils.launchHome(this, homePackage);
                    }
                    remoteService.applyTheme(ownPackage);
                    setResult(5);
                    finish();
                }
            } else {
                applyHomePackage();
                NotifyManager.get(getApplicationContext()).notifyNoService();
            }

            NotifyManager.get(getApplicationContext()).notifyApplied();

        } catch (RemoteException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the installed version code and reports new or upgraded users.
     */
    public static boolean initVersion(Context mContext) {
        boolean isFirst =false;
        int srcVersion = getSavedVersionCode(mContext);
        // getInt's default of 0 means no code was stored, which counts as a first run: the current
        // code is stored, "new_user" is reported and true returned. Otherwise a higher current
        // code, e.g. 12 after a stored 11, is stored and reported as "up_user" but still returns
        // false. An equal or lower code changes nothing.
        if(srcVersion==0){
             saveVersionCode(mContext,VersionUtils.getVersionCode(mContext,mContext.getPackageName()));
            EventReporter.report(mContext, "new_user");
            isFirst = true;
        } else {
            int curVersion = VersionUtils.getVersionCode(mContext,mContext.getPackageName());
            if(curVersion>srcVersion){
                saveVersionCode(mContext,curVersion);
                EventReporter.report(mContext,"up_user");
            }else{
                isFirst=false;
            }
        }
        return isFirst;
    }

    /**
     * Synchronized on the class together with getSavedVersionCode. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a read right after already sees
     * the new value.
     */
    public static synchronized void saveVersionCode(Context mContext,int versionCode) {
        SharedPreferences prefs = mContext.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("versioncode", versionCode);
        ed.apply();
    }

    public static synchronized int getSavedVersionCode(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        return prefs.getInt("versioncode", 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
     * position. After recreation from saved state the restored fragments are reused, and this
     * adapter does not set firstTabFragment again.
     */
    class ThemePagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;

        public ThemePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions stay within titles because getCount returns titles.length.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions beyond 2 fall back to the same list as position 1, with argument 101.
            if (position == 0) {
                firstTabFragment = new BeautifyFragment();
                fragment = firstTabFragment;
            } else if (1 == position) {
                fragment = ThemeListFragment.newInstance(101);
            } else if (2 == position) {
                fragment = ThemeListFragment.newInstance(102);
            } else {
                fragment = ThemeListFragment.newInstance(101);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }

}
