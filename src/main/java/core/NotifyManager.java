/*
 * A singleton that holds the application context and the activity now shown, if any. The apply
 * reminder (id 1) is posted only while the "applied" flag is unset and no activity is attached;
 * notifyApplied sets the flag and removes the reminder. The no-service reminder (id 2) opens the
 * market page of the saved home package, or of a default launcher package when none is saved.
 * Activities must call attach and detach for the reminder rules to see them.
 */
package core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.theme.R;
import app.theme.burningabs.us.weather.MainActivity;

/**
 * The app's status-bar reminders: "apply" until the theme is applied, and "the launcher is
 * needed" when no launcher service answers.
 */
public class NotifyManager {

    private static final int APPLY_ID = 1;
    private static final int NO_SERVICE_ID = 2;
    /**
     * Created eagerly; get() replaces its context on every call, so get must be called before any
     * other method.
     */
    private static final NotifyManager instance = new NotifyManager();

    private Context context;
    /**
     * Only identity matters here: detach ignores any activity that is not the attached one, so a
     * late detach from an old activity does not clear a newer one.
     */
    private Activity attached;

    public static NotifyManager get(Context context) {
        // The application context keeps the singleton from holding an activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void attach(Activity activity) {
        attached = activity;
    }

    public void detach(Activity activity) {
        if (attached == activity) {
            attached = null;
        }
    }

    /** While an activity is attached the reminder is not needed. */
    public void refresh() {
        if (attached != null) {
            manager().cancel(APPLY_ID);
        }
    }

    public void update() {
        // Both conditions must hold: with applied false and no activity attached the reminder is
        // posted; if either one fails, nothing is posted.
        if (!prefs().getBoolean("applied", false) && attached == null) {
            String text = context.getString(R.string.notify_apply, context.getString(R.string.app_name));
            post(APPLY_ID, text, new Intent(context, MainActivity.class));
        }
    }

    public void notifyApplied() {
        prefs().edit().putBoolean("applied", true).apply();
        manager().cancel(APPLY_ID);
    }

    public void notifyNoService() {
        String home = HomePrefs.getHomePackage(context);
        post(NO_SERVICE_ID, context.getString(R.string.notify_no_service),
                LauncherUtils.marketIntent(TextUtils.isEmpty(home) ? "app.cobo.launcher" : home));
    }

    public void notifyThemesTab() {
        // Tab visits are only counted through EventReporter; no notification is posted.
        EventReporter.report(context, "tab_themes");
    }

    public void notifyIconsTab() {
        EventReporter.report(context, "tab_icons");
    }

    private void post(int id, String text, Intent intent) {
        // The id doubles as the PendingIntent request code, so the two reminders' intents stay
        // distinct; auto-cancel removes a reminder when it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, 0))
                .build();
        // Posting the same id again replaces the earlier notification instead of adding a second
        // one.
        manager().notify(id, notification);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("notify_prefs", Context.MODE_PRIVATE);
    }
}
