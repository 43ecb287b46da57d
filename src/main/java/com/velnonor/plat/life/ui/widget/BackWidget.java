package com.velnonor.plat.life.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velnonor.plat.melife.R;

/**
 * Back button of the title heads (included_back_btn, a "返回" text): a click finishes the
 * hosting Activity, unless an OnBackBtnClickListener is set, which then handles it instead.
 */
public class BackWidget extends FrameLayout implements View.OnClickListener {

	private OnBackBtnClickListener backBtnClickListener;

	public BackWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.included_back_btn, this,
				true);
		setOnClickListener(this);
	}

	public void setBackBtnClickListener(OnBackBtnClickListener listener) {
		this.backBtnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (backBtnClickListener != null) {
			backBtnClickListener.onBackBtnClick();
			return;
		}
		((Activity) getContext()).finish();
	}

	public interface OnBackBtnClickListener {
		void onBackBtnClick();
	}
}
