package org.welrezo.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formats shown to the user. */
public class DateUtill {

    /** "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd") as "dd-MMM-yyyy hh:mm a"; other text as it is. */
    public static String PaternDate1(String date) {
        try {
            SimpleDateFormat stored = new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US);
            return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US).format(stored.parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
