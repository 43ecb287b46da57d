package com.velnonor.plat.life;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.service.NetworkManager;
import com.velnonor.plat.melife.R;

/**
 * The application: sets up the database, the image loader and the message service, listens for
 * connectivity changes, and holds the image display options of pictures and head pictures.
 */
public class MyApplication extends Application {

	private DisplayImageOptions weiIconOption;
	private DisplayImageOptions headIconOption;

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));

		weiIconOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		headIconOption = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.merchant_logo)
				.showImageOnFail(R.drawable.merchant_logo).cacheInMemory(true)
				.cacheOnDisk(true).build();

		MeMessageService.start(this);
		registerReceiver(new NetworkManager(), new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Options for post, goods and background pictures. */
	public DisplayImageOptions getWeiIconOption() {
		return weiIconOption;
	}

	/** Options for head pictures and logos; merchant_logo stands in when there is none. */
	public DisplayImageOptions getHeadIconOption() {
		return headIconOption;
	}
}
