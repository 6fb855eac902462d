/*
 * Debounces taps with one shared timestamp: each method treats a tap as too soon when it comes
 * within its window of 1000, 200 or 500 ms after the last accepted tap.
 */
package com.jalbevex.sime.util;

public class ClickThrottle {

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Only accepted taps move the stamp: with taps at 0, 600 and 1100 ms, the tap at 600 is
        // rejected and the one at 1100 accepted. A zero or negative gap counts as accepted. Since
        // all three methods share the stamp, a check by one shifts the window of the others.
        lastClickTime = time;
        return false;
    }

    public synchronized static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public synchronized static boolean isFrequentClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
