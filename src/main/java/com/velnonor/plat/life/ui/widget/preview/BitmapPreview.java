package com.velnonor.plat.life.ui.widget.preview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the photo preview screen that shows a picture file from the device.
 */
public class BitmapPreview extends ImageView {

	public BitmapPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes the file, scaled down by powers of two to about the screen width, and shows it.
	 */
	public void loadBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= screenWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		setImageBitmap(BitmapFactory.decodeFile(filePath, options));
	}
}
