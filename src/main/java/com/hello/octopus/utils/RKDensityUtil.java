/*
 * Converts dp to pixels by the screen density, adding 0.5 so the cast rounds positive values.
 */
package com.hello.octopus.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class RKDensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
