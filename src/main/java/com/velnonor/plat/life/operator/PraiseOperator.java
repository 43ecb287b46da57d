/*
 * When getPriaseStatus is positive, calls dealDone to notify any UI listener and broadcasts the
 * praise-status-change action; otherwise the MessageBox is ignored.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;
import android.content.Intent;

import com.velnonor.plat.life.bean.MessageBox;

public class PraiseOperator extends StatusChangeOperator {

	@Override
	public void dealMessageBox(Context mContext, MessageBox messageBox) {
		if(messageBox.getPriaseStatus()>0)
		{
			dealDone(mContext);
			Intent intent = new Intent();
			intent.setAction("com.velnonor.plat.melife.praisestatuschange");
			mContext.sendBroadcast(intent);
		}
	}

}
