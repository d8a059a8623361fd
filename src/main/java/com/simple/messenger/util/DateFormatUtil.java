/*
 * Formats an epoch-millisecond time as month-day and 24-hour time in the default time zone,
 * without a year.
 */
package com.simple.messenger.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /**
     * 根据毫秒值,转换为MM-dd HH:mm:ss格式的文本
     */
    public static String formatTime(long time) {
        Date now = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        return sdf.format(now);
    }
}
