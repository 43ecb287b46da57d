package com.velnonor.plat.life.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows pictures through Universal Image Loader. Paths the server stores without a host (e.g.
 * /G1/M00/up/1.jpg) are fetched from the current city's web host.
 */
public class MeImageLoader {

	/**
	 * Loads uri into imageView with the given options; a null or empty uri leaves the view as it
	 * is. The loader gets a default configuration on first use if nobody has set it up.
	 */
	public static void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(imageView
					.getContext().getApplicationContext()));
		}
		if (!uri.contains("://")) {
			uri = Constant.Requrl.cityDomain() + (uri.startsWith("/") ? "" : "/") + uri;
		}
		imageLoader.displayImage(uri, imageView, options);
	}
}
