package com.raltetor.base.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the server's date strings ("yyyy-MM-dd HH:mm:ss", also accepted without seconds or
 * without time) and formats them for display.
 */
public class DateUtils {

    /** The server's date-time format. */
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Longest pattern first. parse(String) reads only a matching prefix and ignores the rest, so
     * "yyyy-MM-dd" first would accept "2019-03-05 10:20:30" and drop its time.
     */
    private static final String[] PARSE_FORMATS = {FORMAT_FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Parses a server date string. Returns null if the text is empty or matches none of the
     * accepted formats.
     */
    public static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        for (String format : PARSE_FORMATS) {
            Date d = parse(date, format);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Parses the text with the given pattern. Returns null if it does not match.
     */
    public static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe. It is lenient,
            // so "2019-13-05" rolls over to 2020-01-05 instead of failing. The text is read in the
            // device's time zone.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reformats a server date string; an unparseable text is returned as it is, null as "".
     */
    private static String format(String date, String pattern) {
        Date d = parse(date);
        if (d == null) {
            // Unparseable input is passed through, so callers may get the server's raw text
            // instead of the requested pattern.
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    /** "2019-03-05 10:20:30" gives "2019-03-05". */
    public static String getDay(String date) {
        return format(date, "yyyy-MM-dd");
    }

    /** "2019-03-05 10:20:30" gives "2019.03.05". */
    public static String getDotYear(String date) {
        return format(date, "yyyy.MM.dd");
    }

    /** "2019-03-05 10:20:30" gives "2019年03月05日". */
    public static String getYMD(String date) {
        return format(date, "yyyy年MM月dd日");
    }

    /** Sign-up period on the activity page: "2019-03-05 10:20:30" gives "03月05日 10:20". */
    public static String getShowSignDate(String date) {
        return format(date, "MM月dd日 HH:mm");
    }

    /** Time of the user's own sign-in: "2019-03-05 10:20:30" gives "03-05 10:20". */
    public static String getSignDate(String date) {
        return format(date, "MM-dd HH:mm");
    }

    /** Time in the sign-in list: "2019-03-05 10:20:30" gives "2019-03-05 10:20". */
    public static String getSignListDate(String date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** Meal order row: "2019-03-05 10:20:30" gives "03月05日 10:20". */
    public static String getMealDate(String date) {
        return format(date, "MM月dd日 HH:mm");
    }

    /** The current time in the server's format, "yyyy-MM-dd HH:mm:ss". */
    public static String getNowTime() {
        // Locale.CHINA keeps digits and layout independent of the device locale; the clock is the
        // device's own.
        return new SimpleDateFormat(FORMAT_FULL, Locale.CHINA).format(new Date());
    }

    /**
     * Milliseconds since 1970 of a server date string, 0 if it cannot be parsed.
     */
    public static long dateToUnixTimestamp(String date) {
        Date d = parse(date);
        // 0 also means failure, so an unparseable text cannot be told from the epoch.
        return d == null ? 0 : d.getTime();
    }

    /**
     * Compares a time in milliseconds with now: 1 if it is later, -1 if earlier, 0 if equal.
     */
    public static int compareDateWithNow(long timeMillis) {
        long now = System.currentTimeMillis();
        if (timeMillis > now) {
            return 1;
        } else if (timeMillis < now) {
            return -1;
        }
        return 0;
    }
}
