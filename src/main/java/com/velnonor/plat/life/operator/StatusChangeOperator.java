/*
 * Base for MessageBox operators: handler forwards to the subclass's dealMessageBox, which calls
 * dealDone on a change; dealDone posts the listener's deal() to a Handler rather than calling it
 * inline.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;
import android.os.Handler;

import com.velnonor.plat.life.bean.MessageBox;

public abstract class StatusChangeOperator {
	public static interface OnUIOperatorListener {
		public void deal();
	}
	private OnUIOperatorListener listener;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the operator.
	 */
	private Handler handler = new Handler();
	public void setStatusUIOperator(OnUIOperatorListener listener) {
		this.listener = listener;

	}
	public abstract void dealMessageBox(Context mContext,MessageBox messageBox);
	public final void handler(Context mContext,MessageBox messageBox) {
		dealMessageBox(mContext,messageBox);
	}

	public void dealDone(final Context mContext) {
		if (listener != null) {
			handler.post(new Runnable() {
				public void run() {
					listener.deal();
				}
			});
		}
	}
}
