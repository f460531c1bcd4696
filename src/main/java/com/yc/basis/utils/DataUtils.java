/*
 * Static helpers for empty-string checks, formatting millisecond timestamps as dates, integer
 * parsing that falls back to 0, and JSON reads with defaults.
 */
package com.yc.basis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DataUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String timeToData(long time) {
        return timeToData(time, "yyyy-MM-dd");
    }

    public static String timeToData(long time, String pattern) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; it
        // uses the device's default time zone. Example: 0 with the default pattern gives
        // 1970-01-01 in a UTC zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static int StrToInt(String s) {
        try {
            // Null, non-numeric or out-of-range input returns 0; for example "12a" gives 0 and
            // "42" gives 42.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getDouble(JSONObject object, String key) {
        // optDouble also returns 0 when the value under the key cannot be read as a number.
        return object.optDouble(key, 0);
    }

    public static String getString(JSONObject object, String key) {
        return object.optString(key, "");
    }

    public static String getYuan() {
        return "¥";
    }
}
