/*
 * Calls dealDone, which notifies any registered UI listener, when getCatRoomStatus is positive; no
 * broadcast is sent.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;

import com.velnonor.plat.life.bean.MessageBox;

public class CatRoomOperator extends StatusChangeOperator {

	@Override
	public void dealMessageBox(Context mContext, MessageBox messageBox) {
		if(messageBox.getCatRoomStatus()>0)
		{
			dealDone(mContext);
		}
	}

}
