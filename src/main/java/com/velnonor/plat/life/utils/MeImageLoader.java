package com.velnonor.plat.life.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures through Universal Image Loader. Paths the server stores without a host (e.g.
 * /G1/M00/up/1.jpg) are fetched from the current city's web host.
 */
public class MeImageLoader {

	/**
	 * Loads uri into imageView with the given options; a null or empty uri leaves the view as it
	 * is. MyApplication sets the loader up.
	 */
	public static void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		if (!uri.contains("://")) {
			uri = Constant.Requrl.cityDomain() + (uri.startsWith("/") ? "" : "/") + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
