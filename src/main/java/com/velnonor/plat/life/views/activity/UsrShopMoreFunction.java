/*
 * Provides a full-screen popup menu for a shop page, with leave-message and share entries, shown
 * below a given header view. The constructor inflates the menu content once and makes this object
 * the click handler of both entries; getters expose the two entries. Each call to
 * showUsrShopMoreFunction wraps that same content in a new PopupWindow. The back key or any touch
 * on the content closes the window, and disMissPopupWindow closes it from outside.
 */
package com.velnonor.plat.life.views.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.melife.R;

/**
 * 用户商铺的更多功能界面
 */
public class UsrShopMoreFunction  implements View.OnClickListener{
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View headPosition;// 弹出窗口的位置
	private NewUsrShopActivity activity;
	private MyApplication app;
	private View popContainer;
	private TextView leaveMessage;
	private TextView share;
	
	public UsrShopMoreFunction(NewUsrShopActivity activity,
			LayoutInflater inflater, View headPosition) {
		this.activity = activity;
		this.inflater = inflater;
		this.headPosition = headPosition;
		app = (MyApplication) activity.getApplicationContext();
		popContainer = inflater.inflate(
				R.layout.usr_shop_more_function_layout, null);
		leaveMessage = (TextView) popContainer.findViewById(R.id.leave_message_tv);
		leaveMessage.setOnClickListener(this);
		share = (TextView) popContainer.findViewById(R.id.share_tv);
		share.setOnClickListener(this);
	}


	public void showUsrShopMoreFunction() {
		// MATCH_PARENT both ways fills the space below the anchor. Focusable true lets the popup
		// take key events, which the key listener below needs in order to see the back key.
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
				// Returning false leaves the back key unconsumed, so other handlers still receive
				// it.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}


	public TextView getLeaveMessage() {
		return leaveMessage;
	}


	public void setLeaveMessage(TextView leaveMessage) {
		this.leaveMessage = leaveMessage;
	}


	public TextView getShare() {
		return share;
	}


	public void setShare(TextView share) {
		this.share = share;
	}
}
