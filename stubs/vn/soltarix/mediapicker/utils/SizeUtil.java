/*
 * Stand-in for the media picker fork (vn.soltarix.mediapicker), which is not published.
 */
package vn.soltarix.mediapicker.utils;

import android.content.Context;

public class SizeUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
