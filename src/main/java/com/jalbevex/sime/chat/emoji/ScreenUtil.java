/*
 * Caches the system display metrics once at class load and converts dp to pixels with rounding.
 */
package com.jalbevex.sime.chat.emoji;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and dp conversion.
 */
public class ScreenUtil {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = METRICS.widthPixels;
    public static int screenHeight = METRICS.heightPixels;

    public static int dpToPx(float dp) {
        // Adds 0.5 before truncating so the result rounds: 10 dp at density 2.75 gives (int)(27.5
        // + 0.5) = 28.
        return (int) (dp * METRICS.density + 0.5f);
    }
}
