package com.velnonor.plat.life.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnonor.plat.melife.R;

/**
 * Tip a web page asks the app to show: a dialog with a title and a content text that closes when
 * it is clicked.
 */
public class CommonWebTipDialog extends Dialog {
	private String title;
	private String content;

	public CommonWebTipDialog(Context context, String title, String content) {
		super(context);
		this.title = title;
		this.content = content;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_tip_layout);
		((TextView) findViewById(R.id.title_tv)).setText(title);
		((TextView) findViewById(R.id.content_tv)).setText(content);
		findViewById(R.id.tip_message).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
