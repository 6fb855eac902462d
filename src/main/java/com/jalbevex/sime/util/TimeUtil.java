/*
 * Formats timestamps as Chinese relative labels. formatRelativeTime picks today, yesterday or the
 * day before; a weekday name within the same calendar week, using isSameWeek and getWeekdayName;
 * or a full date. It then appends a 24-hour time, or with isDown switches to the period-of-day
 * wording from formatDayPeriod.
 */
package com.jalbevex.sime.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatRelativeTime(long sendTimeInMilis, boolean isDown) {

        Date nextTime = new Date(sendTimeInMilis); //另一个时间
        Date nowDate = new Date(); //现在的时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date zeroTime = c.getTime(); //今天零点零分零秒的时间
        // 86,400,000 ms fits in an int before it is widened to long.
        long oneDayTime = 1 * 24 * 60 * 60 * 1000;
        Date yesterdayTime = new Date(zeroTime.getTime() - oneDayTime); //昨天零点零分零秒的时间
        Date twoDayTime = new Date(yesterdayTime.getTime() - oneDayTime); //前天零点零分零秒的时间

        String str = "";
        // Any time from today's midnight on, including future times, counts as 今天 (today).
        if (!nextTime.before(zeroTime)) {
            str += "今天";
        } else if (!nextTime.before(yesterdayTime)) {
            str += "昨天";
        } else if (!nextTime.before(twoDayTime)) {
            str += "前天";
        } else {
            if (isSameWeek(nextTime, nowDate)) {
                str += getWeekdayName(nextTime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                str += sdf.format(nextTime);
            }
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (isDown) {
            // With isDown, dates before today show the day label alone and today's times show only
            // the period form, e.g. 14:30 today gives "下午 02:30". Without isDown the same time
            // gives "今天 14:30".
            return nextTime.before(zeroTime) ? str : formatDayPeriod(nextTime);
        } else {
            return str + " " + sdf2.format(nextTime);
        }
    }


    /**
     * Chooses a period label from the 24-hour hour. Hours before noon use KK (0–11) and later
     * hours use hh (1–12), so 00:30 prints as "凌晨 00:30" and 12:10 as "下午 12:10".
     */
    public static String formatDayPeriod(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("KK:mm", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        int hour = c.get(Calendar.HOUR_OF_DAY);

        if (hour >= 0 && hour < 5) {
            return "凌晨 " + sdf.format(date);
        } else if (hour >= 5 && hour < 12) {
            return "上午 " + sdf.format(date);
        } else if (hour >= 12 && hour < 18) {
            return "下午 " + sdf2.format(date);
        } else if (hour >= 18 && hour < 24) {
            return "晚上 " + sdf2.format(date);
        } else
            return "";


    }

    /**
     * 判断是否在一星期内
     */
    public static boolean isSameWeek(Date firstDate,
                                     Date secondDate) {
        boolean isSameWeek = false;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(firstDate);
        calendar2.setTime(secondDate);

        int subYear = calendar1.get(Calendar.YEAR)
                - calendar2.get(Calendar.YEAR);
        //subyear==0,说明是同一年
        if (subYear == 0) {
            // WEEK_OF_YEAR follows the default Calendar locale, so whether weeks start on Sunday
            // or Monday changes which days match.
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2
                    .get(Calendar.WEEK_OF_YEAR)) {
                isSameWeek = true;
            }
        }
        //subyear==1,说明年份相差一年
        else if (1 == subYear
                && 11 == calendar2.get(Calendar.MONTH)) {
            //如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2
                    .get(Calendar.WEEK_OF_YEAR)) {
                isSameWeek = true;
            }
        }
        //subyear==-1,说明年份相差一年
        else if (-1 == subYear
                && 11 == calendar1.get(Calendar.MONTH)) {
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2
                    .get(Calendar.WEEK_OF_YEAR)) {
                isSameWeek = true;
            }
        }
        return isSameWeek;
    }

    /**
     * 获取星期几
     */
    public static String getWeekdayName(Date time) {


        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六"};
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(time);
        int day = aCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, which maps to indexes 0 to 6.
        return weekdays[day - 1];
    }


}
