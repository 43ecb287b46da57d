/*
 * When getPrivateMessageStatus is positive, calls MessageCenterInfo.loadNewContactUsr with a null
 * argument, then notifies the UI listener through dealDone and broadcasts the
 * private-message-status-change action.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;
import android.content.Intent;

import com.velnonor.plat.life.bean.MessageBox;
import com.velnonor.plat.life.bean.MessageCenterInfo;

public class PrivateMessageOperator extends StatusChangeOperator {

	@Override
	public void dealMessageBox(Context mContext, MessageBox messageBox) {
		Intent intent = null;
		if(messageBox.getPrivateMessageStatus()>0)
		{
			MessageCenterInfo.loadNewContactUsr(null);
			dealDone(mContext);
			intent = new Intent();
			intent.setAction("com.velnonor.plat.melife.privatemessagestatuschange");
			mContext.sendBroadcast(intent);
		}
	}

}
