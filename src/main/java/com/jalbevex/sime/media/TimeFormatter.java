package com.jalbevex.sime.media;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter {

    private static boolean initialized = false;

    public static String formatDuration(long durationInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(durationInMillis);
        // hh:mm:ss is used only above 60 whole minutes. 3,660,000 ms is 61 minutes; 3,600,000 ms
        // is 60 and stays mm:ss.
        SimpleDateFormat dateFormat =
                durationInMillis / 1000 / 60 > 60 ? new SimpleDateFormat("hh:mm:ss")
                        : new SimpleDateFormat("mm:ss");
        return dateFormat.format(c.getTime());
    }

}
