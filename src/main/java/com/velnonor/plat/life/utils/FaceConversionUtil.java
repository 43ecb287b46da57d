package com.velnonor.plat.life.utils;

import android.content.Context;
import android.text.SpannableString;

/**
 * Turns comment text into display text. The app has no emoticon pictures, so the text comes back
 * unchanged as a SpannableString.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str);
	}
}
