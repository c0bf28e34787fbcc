/*
 * Shared singleton that formats the hour, minute and AM/PM marker of the current moment in the
 * app's locale. update must run before the getters return anything but null, and its results stay
 * fixed until the next update. Pattern setters take effect only at the next update.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats the current time with the patterns set on it. */
public class ClockFormatter {

    private static final ClockFormatter instance = new ClockFormatter();

    /**
     * Defaults to a 24-hour, zero-padded hour and a zero-padded minute.
     */
    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern;
    private String dayOfMonthPattern;
    private String yearPattern;
    private String dayPattern;
    private String hour;
    private String minute;
    private String amPm;

    public static ClockFormatter getInstance() {
        return instance;
    }

    public void setTimePattern(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDatePattern(String monthPattern, String dayOfMonthPattern, String yearPattern) {
        this.monthPattern = monthPattern;
        this.dayOfMonthPattern = dayOfMonthPattern;
        this.yearPattern = yearPattern;
    }

    public void setDayPattern(String dayPattern) {
        this.dayPattern = dayPattern;
    }

    public void update(Context context) {
        Date now = new Date();
        // The locale comes from the app's configuration, so the text follows the app's language.
        Locale locale = context.getResources().getConfiguration().locale;
        hour = new SimpleDateFormat(hourPattern, locale).format(now);
        minute = new SimpleDateFormat(minutePattern, locale).format(now);
        // The marker is always computed, even with a 24-hour pattern; for example, "PM" at 14:05
        // in an English locale.
        amPm = new SimpleDateFormat("a", locale).format(now);
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getAmPm() {
        return amPm;
    }
}
