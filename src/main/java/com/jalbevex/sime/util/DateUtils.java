/*
 * Date helpers built on the yyyy-MM-dd pattern in the default time zone: a year difference,
 * formatting of epoch milliseconds, and parsing back to Date.
 */
package com.jalbevex.sime.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Subtracts calendar years only and ignores month and day, so a date in late December checked
     * on the first of January of the next year gives 1. Unparsable input is swallowed and yields
     * 0.
     */
    public static int getYearGap(String time) {
        int result = 0;
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String transString = sdf.format(c.getTime());
            Date newDate = sdf.parse(transString);       //使用系统日期
            Date oldDate = sdf.parse(time);
            int year = newDate.getYear() - oldDate.getYear();
            result = year;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 转换成标准日期字符串
     */
    public static String formatDate(long ts) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
        return sdf.format(ts);
    }
    /**
     * 格式化时间字符串-》时间
     * @param time 时间字符串
     * @return 时间
     */
    public static Date parseDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null is returned, after the stack trace is printed, when time does not match the
        // pattern.
        return date;
    }
}
