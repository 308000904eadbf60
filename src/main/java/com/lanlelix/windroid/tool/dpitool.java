/*
 * Converts dp to whole pixels using the display density of the context's resources.
 */
package com.lanlelix.windroid.tool;

import android.content.Context;

public class dpitool {
    // dp转px，四舍五入
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
