/*
 * Converts dip to pixels using the screen density.
 */
package com.torlalor.dianku.utils;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public final class DisplayMetricsConverter {

    /**
     * dip转像素
     */
    public static int DipToPixel(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (dip * density + 0.5f);
    }
}
