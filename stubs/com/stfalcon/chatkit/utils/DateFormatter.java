// Stand-in for ChatKit (com.stfalcon.chatkit, not served): date helpers for message times and day headers.
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    public interface Formatter {
        String format(Date date);
    }

    public static String format(Date date, String template) {
        return date == null ? "" : new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(Date a, Date b) {
        // Nulls format as empty strings and compare without error; ChatKit's isSameDay throws
        // IllegalArgumentException on null.
        return format(a, "yyyyMMdd").equals(format(b, "yyyyMMdd"));
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday.getTime());
    }
}
