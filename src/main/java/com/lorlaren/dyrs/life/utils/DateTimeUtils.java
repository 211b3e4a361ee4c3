package com.lorlaren.dyrs.life.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the server's times. A time arrives either as a millisecond timestamp (a
 * 10-digit value is taken as seconds) or as a date text "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"
 * or "yyyy-MM-dd"; text that is none of these counts as no time (-1).
 */
public class DateTimeUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Milliseconds of a timestamp or date text, or -1 when it is empty or unreadable.
     */
    public static long getTimestampByDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        String text = date.trim();
        // Digits only: a timestamp. A sign or a decimal point makes the text fall through to the
        // date patterns.
        if (text.matches("\\d+")) {
            // More than 19 digits overflows long, and parseLong throws NumberFormatException,
            // which is not caught here. Any value of 10 digits or fewer counts as seconds, so
            // "86400" becomes 86400000.
            long value = Long.parseLong(text);
            // Example: 1526623414 (seconds) becomes 1526623414000.
            return text.length() <= 10 ? value * 1000 : value;
        }
        // Longest pattern first. parse reads only a prefix, so "yyyy-MM-dd" tried first would
        // accept "2018-05-18 08:30" and drop the time.
        for (String pattern : PATTERNS) {
            try {
                // A new SimpleDateFormat each time because the class is not thread-safe. It uses
                // the default time zone.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    /**
     * How long ago a time was, as the lists show it: 刚刚 under a minute, "5分钟前", "3小时前",
     * 昨天, "4天前" within a week, then the date itself ("MM-dd" this year, else "yyyy-MM-dd").
     * A time in the future shows as its date and time.
     */
    public static String getRencentTime(String time) {
        long millis = getTimestampByDate(time);
        // Unreadable text is shown as it stands, and null becomes "".
        if (millis < 0) {
            return time == null ? "" : time;
        }
        return getRencentTime(millis);
    }

    public static String getRencentTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future shows as its date, never as a negative "ago".
        if (diff < 0) {
            return format(millis, "yyyy-MM-dd HH:mm");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Counts calendar days, not 24-hour spans. 22:00 yesterday seen at 01:00 today is 3 hours
        // but gives days 1, so "昨天".
        int days = daysBetween(millis, now);
        if (days == 0) {
            // Reached only when diff is at least one hour and both times fall on the same calendar
            // day.
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days < 7) {
            return days + "天前";
        }
        // Older than a week: the year is shown only when it differs from the current one.
        if (sameField(millis, now, Calendar.YEAR)) {
            return format(millis, "MM-dd");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * A timestamp as month and day, e.g. "05月18日"; empty when unreadable.
     */
    public static String stampToMonthAndDay(String stamp) {
        long millis = getTimestampByDate(stamp);
        if (millis < 0) {
            return "";
        }
        return format(millis, "MM月dd日");
    }

    /**
     * Day, weekday and time of a departure, e.g. "05月18日 周五 08:30"; empty when unreadable.
     */
    public static String getDayAndWeek(String time) {
        long millis = getTimestampByDate(time);
        if (millis < 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK_DAYS, which
        // starts with 周日.
        return format(millis, "MM月dd日") + " " + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                + " " + format(millis, "HH:mm");
    }

    public static String getDayAndWeek(long millis) {
        // Goes through the text form, so a value of 10 digits or fewer is read as seconds. A
        // 13-digit millisecond value stays as it is.
        return getDayAndWeek(String.valueOf(millis));
    }

    /**
     * Whether the time falls on today's calendar date.
     */
    public static boolean isToday(String time) {
        long millis = getTimestampByDate(time);
        // A negative value means unreadable, which is never today.
        return millis >= 0 && daysBetween(millis, System.currentTimeMillis()) == 0;
    }

    /**
     * Whether today has the month and day of the birth date (the year does not matter).
     */
    public static boolean isBirthday(String birthDate) {
        long millis = getTimestampByDate(birthDate);
        if (millis < 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The year is ignored, so a birth date of Feb 29 matches only in leap years.
        return sameField(millis, now, Calendar.MONTH) && sameField(millis, now, Calendar.DAY_OF_MONTH);
    }

    /**
     * On the anniversary of the join date (same month and day as today), the number of years
     * since joining; on any other day, or for an unreadable date, 0.
     * Example: joined 2016-05-18, today 2019-05-18 gives 3; today 2019-05-19 gives 0.
     */
    public static int getDiffYear(String joinDate) {
        long millis = getTimestampByDate(joinDate);
        if (millis < 0) {
            return 0;
        }
        Calendar join = Calendar.getInstance();
        join.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (join.get(Calendar.MONTH) != today.get(Calendar.MONTH)
                || join.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
            return 0;
        }
        int years = today.get(Calendar.YEAR) - join.get(Calendar.YEAR);
        // A join date later in the year count gives a negative result, clamped to 0. Joining today
        // also gives 0.
        return years > 0 ? years : 0;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static boolean sameField(long a, long b, int field) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        // Compares one field only; for MONTH or DAY_OF_MONTH the years may differ.
        return ca.get(field) == cb.get(field);
    }

    /** Whole calendar days from the day of 'from' to the day of 'to'. */
    private static int daysBetween(long from, long to) {
        // Rounded because a day across a daylight-saving change lasts 23 or 25 hours. Plain
        // division would truncate 23/24 to 0.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
