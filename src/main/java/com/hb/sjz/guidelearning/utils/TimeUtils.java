package com.hb.sjz.guidelearning.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Now as "yyyy-MM-dd HH:mm". */
    public static String getTodayTime3() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String millionsToDateFormat(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Now in seconds: a ten-digit stamp. */
    public static String getCurrentDayStampTenNumber() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
