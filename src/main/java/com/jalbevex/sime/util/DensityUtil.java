/*
 * Scales a dimension by MyApp.fontScale and truncates it, e.g. 15 × 1.15 → 17.
 */
package com.jalbevex.sime.util;

import com.jalbevex.sime.base.MyApp;

public class DensityUtil {
    public static int scaleByDensity(int dimension) {
        float wv = dimension * MyApp.fontScale;
        return (int) wv;
    }
}
