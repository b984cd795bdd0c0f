package com.calriria.calriria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** The server's timestamps, e.g. 2016-03-01T09:30:00+08:00. */
    private static final String SERVER_TIME = "yyyy-MM-dd'T'HH:mm:ssXXX";

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Cuts the text to length characters and marks the cut; null gives "".
     */
    public static String abbr(String text, int length) {
        if (text == null) {
            return "";
        }
        return text.length() > length ? text.substring(0, length) + "…" : text;
    }

    public static String filterNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * A server timestamp as local date and time; text that isn't one is shown as it is.
     */
    public static String formatDateTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A notification's single time.
     */
    public static String formatMonthDayTime(String time) {
        return format(time, "MM月dd日 HH:mm");
    }

    /**
     * A notification's start-to-end range; the end's date is left out when it is the start's day.
     */
    public static String formatTimeRange(String start, String end) {
        String endText = formatMonthDayTime(end);
        if (format(start, "yyyyMMdd").equals(format(end, "yyyyMMdd"))) {
            endText = format(end, "HH:mm");
        }
        return formatMonthDayTime(start) + " - " + endText;
    }

    private static String format(String time, String pattern) {
        if (isNullOrEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
