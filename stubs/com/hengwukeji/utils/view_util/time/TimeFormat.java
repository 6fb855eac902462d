/*
 * Stand-in for the com.hengwukeji.utils helper library, which is not published: the helpers the
 * app calls.
 */
package com.hengwukeji.utils.view_util.time;

public class TimeFormat {

    /** A duration in milliseconds as whole minutes, a begun minute counting as one. */
    public static String getShowTime(long millis) {
        return String.valueOf((millis + 59999) / 60000);
    }
}
