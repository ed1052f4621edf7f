package com.hb.sjz.guidelearning.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as numbers are in seconds (ten-digit stamps, as create_time arrives).
 */
public class TimeUtilsNew {
    public static final String dateFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    /** Parses the text with the pattern into seconds; 0 when it doesn't parse. */
    public static long getStringToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Seconds formatted with the pattern. */
    public static String formatData(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Whole minutes from the second time to the first, both in seconds. */
    public static int getOffectMinutes(long end, long start) {
        return (int) ((end - start) / 60);
    }

    /**
     * How long before now the date was, both as "yyyy-MM-dd HH:mm": "刚刚", "5分钟前", "2小时前",
     * "3天前"; from 30 days on the date itself.
     */
    public static String formatDateStr2Desc(String date, String now) {
        long minutes = getOffectMinutes(getStringToDate(now, dateFormatYMDHM), getStringToDate(date, dateFormatYMDHM));
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        }
        return date;
    }
}
