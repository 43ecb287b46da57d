package com.velnonor.plat.life.bean;

/**
 * A leave message on a merchant page.
 */
public class ChatMessage {
	private Long accSid;
	private String content;
	private boolean myMessage;
	private String accName;
	private Long createdDate;

	public Long getAccSid() {
		return accSid;
	}

	public String getContent() {
		return content;
	}

	public boolean isMyMessage() {
		return myMessage;
	}

	public void setMyMessage(boolean myMessage) {
		this.myMessage = myMessage;
	}

	public String getAccName() {
		return accName;
	}

	public Long getCreatedDate() {
		return createdDate;
	}
}
