/*
 * Reads the context's display metrics to convert dp to pixels and to get the current width and
 * height in pixels.
 */
package com.sylator.accompany.utils;

import android.content.Context;

/**
 * 屏幕尺寸帮助类
 */
public class ScreenHelper {

	public static int dpToPx(Context context, int dp) {
		// Adds 0.5 before truncating to round to nearest; for example, 3 dp at density 1.5 gives
		// 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
