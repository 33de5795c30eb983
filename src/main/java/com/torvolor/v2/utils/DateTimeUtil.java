/*
 * Formats, parses and compares dates with SimpleDateFormat in the default locale and time zone.
 * The String overloads trim their input, turn an empty value into "" or null, and fall back to the
 * raw text or 0 when parsing fails. Relative labels are measured against the current system clock.
 */
package com.torvolor.v2.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化、解析与比较。时间戳均为毫秒。
 */
public final class DateTimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The L suffix keeps these constants and their multiples, such as 7 * DAY, in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateTimeUtil() {
    }

    public static String formatTime(long timeMillis) {
        return formatTime(timeMillis, DEFAULT_PATTERN);
    }

    public static String formatTime(long timeMillis, String pattern) {
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state and
        // is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 字符串形式的毫秒时间戳按pattern格式化；空串返回""，不是数字的原样返回
     */
    public static String formatTime(String timeMillis, String pattern) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        try {
            return formatTime(Long.parseLong(timeMillis.trim()), pattern);
        } catch (NumberFormatException e) {
            return timeMillis;
        }
    }

    /**
     * 推广素材的发布时间：1分钟内"刚刚"，1小时内"N分钟前"，1天内"N小时前"，7天内"N天前"，更早为yyyy-MM-dd
     */
    public static String formatTimePromote(long timeMillis) {
        // A timestamp in the future gives a negative diff and falls into "刚刚".
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down: 90 minutes ago gives diff / HOUR = 1, shown under the
            // hours branch as 1.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            // 6.9 days gives 6; from exactly 7 days on, the plain date is shown.
            return diff / DAY + "天前";
        }
        return formatTime(timeMillis, "yyyy-MM-dd");
    }

    public static String formatTimePromote(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        try {
            return formatTimePromote(Long.parseLong(timeMillis.trim()));
        } catch (NumberFormatException e) {
            return timeMillis;
        }
    }

    public static String getCurrentDateStr(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按pattern解析为毫秒时间戳，解析失败返回0
     */
    public static long dataToLong(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * date1 是否早于 date2。两者可为毫秒时间戳，或"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"形式的日期；
     * 任一无法解析时返回false。
     */
    public static boolean compare(String date1, String date2) {
        Long t1 = toMillis(date1);
        Long t2 = toMillis(date2);
        // The result is false when the two times are equal or when either one fails to parse.
        return t1 != null && t2 != null && t1 < t2;
    }

    private static Long toMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String s = date.trim();
        // A string of digits only is always taken as milliseconds, never as a compact date.
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        // The longer pattern is tried first. DateFormat.parse accepts a matching prefix, so trying
        // "yyyy-MM-dd" first would silently drop the time part.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s).getTime();
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /**
     * 月份，1-12
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so 1 is added.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(Date date) {
        // The calendar uses the default time zone, the same one the format methods use.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
