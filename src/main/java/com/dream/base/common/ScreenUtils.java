/*
 * Converts dp to pixels, rounding to nearest: 15dp at density 1.5 is 22.5, and adding 0.5 before
 * the cast gives 23.
 */
package com.dream.base.common;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
