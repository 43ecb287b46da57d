/*
 * Shows a single image full screen and closes when the container is tapped. A "fileUrl" extra is
 * loaded through MeImageLoader into a plain ImageView. Without it, the "filePath" extra is loaded
 * into the BitmapPreview. All setup happens in onCreate, so the initView, initComponent and
 * initHead hooks are left empty.
 */
package com.velnonor.plat.life.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.preview.BitmapPreview;
import com.velnonor.plat.life.utils.MeImageLoader;
import com.velnonor.plat.melife.R;

public class PreviewPhotoActivity extends BaseActivity {

	private MyApplication myapp;

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		
	}

	@Override
	protected void initComponent() {
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title, View titleLayout) {
	 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_view);
		// The application object supplies the display options for network images.
		myapp = (MyApplication) getApplication();

		View fl_photo_view = findViewById(R.id.fl_photo_view);
		fl_photo_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Intent intent = getIntent();
		BitmapPreview bp = (BitmapPreview) findViewById(R.id.pictureview);
		ImageView url_picture = (ImageView) findViewById(R.id.url_picture);

		String url = intent.getStringExtra("fileUrl");

		// The URL takes precedence over the file path. With neither extra present, a null path
		// reaches loadBitmap.
		if (null != url) {
			url_picture.setVisibility(View.VISIBLE);
			bp.setVisibility(View.GONE);

			MeImageLoader.displayImage(url, url_picture, myapp.getWeiIconOption());

		} else {
			url_picture.setVisibility(View.GONE);
			bp.setVisibility(View.VISIBLE);

			String path = intent.getStringExtra("filePath");
			bp.loadBitmap(path);
		}

	}

}
