/*
 * When getCommentStatus is positive, notifies the UI listener through dealDone and then broadcasts
 * the comment-status-change action; a zero or negative status does nothing.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;
import android.content.Intent;

import com.velnonor.plat.life.bean.MessageBox;

public class CommentOperator extends StatusChangeOperator {

	@Override
	public void dealMessageBox(Context mContext, MessageBox messageBox) {
		Intent intent = null;
		if(messageBox.getCommentStatus()>0)
		{
			dealDone(mContext);
			intent = new Intent();
			intent.setAction("com.velnonor.plat.melife.commentstatuschange");
			mContext.sendBroadcast(intent);
		}
	}

}
