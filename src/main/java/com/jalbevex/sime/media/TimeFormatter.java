package com.jalbevex.sime.media;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeFormatter {

    private static boolean initialized = false;

    public static String formatDuration(long durationInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(durationInMillis);
        // HH:mm:ss is used from 60 whole minutes on. 3,600,000 ms is 60 minutes and shows
        // 01:00:00; 3,599,000 ms is 59 minutes and stays mm:ss.
        SimpleDateFormat dateFormat =
                durationInMillis / 1000 / 60 >= 60 ? new SimpleDateFormat("HH:mm:ss")
                        : new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(c.getTime());
    }

}
