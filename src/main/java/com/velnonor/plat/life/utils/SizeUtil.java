package com.velnonor.plat.life.utils;

import android.content.Context;

/**
 * Picture sizes worked out from the screen width. Each method returns int[]{width, height} in
 * pixels.
 */
public class SizeUtil {

	/** Background of the user zone header: the full screen width, half as high. */
	public static int[] background_size(Context context) {
		int width = screenWidth(context);
		return new int[] { width, width / 2 };
	}

	/** Background of the shop header, drawn edge to edge: the full screen width, half as high. */
	public static int[] getUsrShopHeadBackNoMargin(Context context) {
		return background_size(context);
	}

	/**
	 * A square thumbnail, three in a row: the screen width less 10dp padding on each side, split in
	 * three, less the 5px right margin each thumbnail gets.
	 */
	public static int[] weibo_picture_size_small(Context context) {
		int side = (screenWidth(context) - DensityUtil.dip2px(context, 20)) / 3 - 5;
		return new int[] { side, side };
	}

	private static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
