package com.ixdelor.aircleaner.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time-of-day formatting. Schedules travel as seconds of the day, shown as "HH:mm".
 */
public class TimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getTime(Calendar calendar, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }

    public static String getCurrentTime(String format) {
        return getTime(Calendar.getInstance(), format);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "周日" .. "周六". */
    public static String getDayOfWeek(Calendar calendar) {
        return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** null when the text does not match the format. */
    public static Date strToDate(String str, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date strToDate(String str) {
        return strToDate(str, DATE);
    }

    /** Reformats a date that starts with "yyyy-MM-dd"; other text comes back unchanged. */
    public static String DateFormat(String dateStr, String format) {
        Date date = dateStr == null ? null : strToDate(dateStr);
        return date == null ? dateStr : new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /** The date days before today. */
    public static String getLastDays(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return getTime(calendar, format);
    }

    /** time1 - time2 in ms, both "yyyy-MM-dd HH:mm:ss"; 0 when either does not parse. */
    public static long getOffsetTimes(String time1, String time2) {
        Date d1 = strToDate(time1, DATE_TIME), d2 = strToDate(time2, DATE_TIME);
        return d1 == null || d2 == null ? 0 : d1.getTime() - d2.getTime();
    }

    /** Seconds of the day to "HH:mm"; "" when not a number. */
    public static String parseTimeBySecond(String seconds) {
        try {
            int s = Integer.parseInt(seconds.trim());
            return String.format(Locale.US, "%02d:%02d", s / 3600 % 24, s % 3600 / 60);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** "HH:mm" to seconds of the day; "" when it does not parse. */
    public static String parseTimeToSecond(String time) {
        Date date = strToDate(time, "HH:mm");
        if (date == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.valueOf(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60);
    }

    /** Date part of "yyyy-MM-dd HH:mm:ss". */
    public static String getFirstLineDate(String time) {
        return time == null ? "" : time.split(" ")[0];
    }

    /** Time part of "yyyy-MM-dd HH:mm:ss", "" when there is none. */
    public static String getSecondLineDate(String time) {
        int i = time == null ? -1 : time.indexOf(' ');
        return i < 0 ? "" : time.substring(i + 1);
    }
}
