/*
 * Formats a date relative to the current time in the default time zone and locale: a clock time
 * for today, the prefixed label for yesterday, month, day and time earlier in the same year, and
 * the date alone for other years.
 */
package com.talribex.swingers.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short times for chat and activity labels: "14:05" today, "昨天 14:05", "03-21 14:05" this year,
 * "2023-03-21" before.
 */
public class TimeFormatter {

    public static String format(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);

        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // The day difference is computed only within one calendar year. Example: day 80 now
            // and day 79 then gives 1, which is yesterday. 31 Dec seen on 1 Jan takes the year
            // branch instead, and a later date this year gives a negative count and the MM-dd
            // form.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return time;
            }
            if (days == 1) {
                return "昨天 " + time;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
