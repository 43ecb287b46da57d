package com.velnonor.plat.life.net.resbean;

/**
 * Plain server reply: whether it worked and a message.
 */
public class NormalResponse {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
