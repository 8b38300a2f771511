/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel: 10 dp at density
 * 2.75 gives 28.
 */
package com.tapsdk.antiaddictionui.utils;

import android.content.Context;

public class UIUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
