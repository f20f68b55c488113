/*
 * Turns timestamps and second counts into display text. formatTime measures how long ago a
 * millisecond timestamp was against the current clock and picks "now", a localized minutes-ago or
 * hours-ago string, or a full date and time. formatSpinCountdownTime renders a remaining duration
 * as hours and minutes, with the order swapped for Arabic.
 */
package fentario.mchatcore.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.language.LanguageManager;
import fentario.rings.R;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    private static final SimpleDateFormat dmyFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    private static final SimpleDateFormat mdyFormat = new SimpleDateFormat("MM/dd/yyyy");

    public static String formatTime(Context context, long timestamp) {
        // All three unit counts truncate toward zero, so 59,999 ms is 59 seconds and still gives
        // "now". A timestamp in the future makes them negative, which also gives "now".
        long millis = System.currentTimeMillis() - timestamp;
        long second = TimeUnit.MILLISECONDS.toSeconds(millis);
        long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
        long hour = TimeUnit.MILLISECONDS.toHours(millis);
        if (second < 60) {
            return "now";
        } else if (minute < 60) {
            // Example: 150,000 ms elapsed is 150 seconds and 2 whole minutes, so the minutes-ago
            // template is filled with 2.
            return String.format(Locale.US,context.getString(R.string.activity_minutes_ago), minute);
        } else if (hour < 24) {
            return String.format(Locale.US,context.getString(R.string.activity_hours_ago), hour);
        } else {
            Date date = new Date(timestamp);
            // Past 24 hours the absolute date and time is shown in the device locale, with a new
            // formatter built on each call.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return format.format(date);
        }
    }

    public static String formatSpinCountdownTime(int seconds){
        String formattedTime = "";
        // Any count up to one minute, including zero and negative values, gives "<1min".
        if (seconds <= 60){
            return "<1min";
        }

        // Example: 3,725 s gives hour 1 and a remainder of 125 s, so minute 2 and "01:02";
        // leftover seconds are dropped.
        int remain_hour = (seconds / (60*60));
        int remain_seconds = (seconds % (60*60));
        int remain_minute = remain_seconds / 60;

        // The same input gives "02:01" here, with minutes first.
        if (LanguageManager.isArabicLanguage()) {
            formattedTime = String.format("%02d:%02d", remain_minute, remain_hour);
        } else {
            formattedTime = String.format("%02d:%02d", remain_hour, remain_minute);
        }

        return formattedTime;
    }
}
