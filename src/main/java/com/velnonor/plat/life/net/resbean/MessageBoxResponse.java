package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.MessageBox;

/**
 * The message-box status of the account.
 */
public class MessageBoxResponse extends NormalResponse {
	private MessageBox messageBox;

	public MessageBox getMessageBox() {
		return messageBox;
	}
}
