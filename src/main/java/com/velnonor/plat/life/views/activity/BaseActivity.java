package com.velnonor.plat.life.views.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.melife.R;

/**
 * Base of the app's screens. onCreate runs initView (which sets the content view), then initHead
 * with the title head views found by their ids (null where the layout has none), then
 * initComponent.
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView(savedInstanceState);
		initHead((BackWidget) findViewById(R.id.back_btn),
				(TextView) findViewById(R.id.right_img),
				findViewById(R.id.right_widget),
				(TextView) findViewById(R.id.right_text),
				(TextView) findViewById(R.id.title),
				findViewById(R.id.titleLayout));
		initComponent();
	}

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initComponent();

	protected abstract void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout);

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the request through MeMessageService; the callback runs on the main thread.
	 */
	protected <T> void requestServer(RequestBean<T> requestBean,
			UICallback<T> callback) {
		MeMessageService.instance().requestServer(requestBean, callback);
	}
}
