package com.ixvoro.cash.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Countdown and date texts.
 */
public class TimeFormatter {

    /** A countdown in ms as HH:MM:SS, e.g. 3723000 gives "01:02:03". */
    public static String format(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A server time for list rows: a number (seconds, or ms when 13+ digits) becomes
     * "yyyy-MM-dd HH:mm"; any other text is returned unchanged.
     */
    public static String getString(String date) {
        if (date == null || !date.trim().matches("\\d+")) {
            return date;
        }
        String digits = date.trim();
        long time = Long.parseLong(digits);
        if (digits.length() < 13) {
            time *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
