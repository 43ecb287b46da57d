package com.velnonor.plat.life.utils;

import android.util.Base64;

/**
 * URL-safe Base64 ("-" and "_" instead of "+" and "/"), the encoding web pages use for texts they
 * pass to the native bridge (see MyWebViewClient's "decode" key). Trailing "=" padding is optional.
 */
public class URLBase64 {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.URL_SAFE);
	}
}
