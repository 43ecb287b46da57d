/*
 * Provides a full-screen popup for the personal zone with an open-shop entry made of a row, a text
 * and an icon, shown below a given header view. The constructor only stores the context, inflater
 * and anchor. showUsrZoneMoreFunction inflates a fresh layout and builds a new PopupWindow on each
 * call. The back key or any touch on the content closes the window, and disMissPopupWindow closes
 * it from outside.
 */
package com.velnonor.plat.life.views.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.melife.R;

/**
 * 个人区域的更多功能界面
 */
public class UsrZoneMoreFunction {
	private Context mContext;
 
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View headPosition;// 弹出窗口的位置
	private MyApplication app;
	private	 View popContainer ;
	private TextView openShopTv;
	private ImageView openShopIv;
	private View openShopRl;
	
	public UsrZoneMoreFunction(Context mContext,
			LayoutInflater inflater, View headPosition) {
		this.mContext = mContext;
		this.inflater = inflater;
		this.headPosition = headPosition;
		app = (MyApplication) mContext.getApplicationContext();
	}


	public void showUsrZoneMoreFunction() {
		popContainer = inflater.inflate(
				R.layout.usr_zone_more_function_layout, null);
		// These look-ups run on every show. Callers that set up the open-shop views through the
		// getters must do so after showUsrZoneMoreFunction, against the newest popup.
		openShopRl = popContainer.findViewById(R.id.open_shop_rl);
		openShopTv  = (TextView) popContainer.findViewById(R.id.open_shop_tv);
		openShopIv  = (ImageView) popContainer.findViewById(R.id.open_shop_iv);
		popupWindow = new PopupWindow(popContainer, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popContainer.setFocusable(true);
		popContainer.setFocusableInTouchMode(true);
		popContainer.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});

		popContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts to the first touch event of any kind. Clearing the field means the
				// back-key handler and disMissPopupWindow find no window afterwards.
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}

		});

		popupWindow.showAsDropDown(headPosition, 0, 0);
	}

	/***
	 * 销毁窗口
	 */

	public void disMissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}


	/**
	 * Stays null until showUsrZoneMoreFunction first runs, as do the other two open-shop getters.
	 */
	public TextView getOpenShopTv() {
		return openShopTv;
	}


	public void setOpenShopTv(TextView openShopTv) {
		this.openShopTv = openShopTv;
	}


	public ImageView getOpenShopIv() {
		return openShopIv;
	}


	public void setOpenShopIv(ImageView openShopIv) {
		this.openShopIv = openShopIv;
	}


	public View getOpenShopRl() {
		return openShopRl;
	}


	public void setOpenShopRl(View openShopRl) {
		this.openShopRl = openShopRl;
	}
	
	
}
