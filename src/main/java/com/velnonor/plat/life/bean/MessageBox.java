package com.velnonor.plat.life.bean;

/**
 * The message-box status the server reports for the account (each status > 0 = something new).
 */
public class MessageBox {
	private int catRoomStatus;
	private int commentStatus;
	private int merchantStatus;
	private int priaseStatus;
	private int privateMessageStatus;
	private long[] merchantList;

	public int getCatRoomStatus() {
		return catRoomStatus;
	}

	public int getCommentStatus() {
		return commentStatus;
	}

	public int getMerchantStatus() {
		return merchantStatus;
	}

	public int getPriaseStatus() {
		return priaseStatus;
	}

	public int getPrivateMessageStatus() {
		return privateMessageStatus;
	}

	public long[] getMerchantList() {
		return merchantList;
	}
}
