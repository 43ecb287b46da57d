package com.velnonor.plat.life.utils;

import android.content.Context;

/**
 * Converts density independent pixels to screen pixels.
 */
public class DensityUtil {

	/** Pixels for the given dp value on this screen, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
