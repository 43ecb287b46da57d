/*
 * Builds the popup on the first show and reuses it after that. Each tap on one of its two rows
 * closes the popup first, then reloads the web view or finishes the host activity. Only the anchor
 * given to the constructor is used to place it.
 */
package com.velnonor.plat.life.views.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.melife.R;

/**
 * "More" popup of the web page screens, shown below the anchor: refresh the page, close the page.
 */
public class CommonWebMoreFuncton implements View.OnClickListener {

	private Activity activity;
	private View anchor;
	private ProgressWebView webView;
	private PopupWindow popupWindow;

	public CommonWebMoreFuncton(Activity activity, View anchor,
			ProgressWebView webView) {
		this.activity = activity;
		this.anchor = anchor;
		this.webView = webView;
	}

	public void showGdMoreFunctionPopupWindow() {
		// Inflating and wiring happen only on the first call; later calls show the same window
		// again.
		if (popupWindow == null) {
			View popLayout = LayoutInflater.from(activity).inflate(
					R.layout.common_web_more_function_pop, null);
			popLayout.findViewById(R.id.reload_ll).setOnClickListener(this);
			popLayout.findViewById(R.id.back_tv).setOnClickListener(this);
			popupWindow = new PopupWindow(popLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A transparent background together with outside touchable lets a touch outside the
			// popup close it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before finishing keeps the popup from staying attached to a closing activity.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.reload_ll:// 刷新
			webView.reload();
			break;
		case R.id.back_tv:// 关闭
			activity.finish();
			break;
		default:
			break;
		}
	}
}
