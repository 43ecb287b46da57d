package com.velnonor.plat.life.net.resbean;

/**
 * A random nickname (also the reply to a profile edit).
 */
public class RandNickNameResponse extends NormalResponse {
	private String nickName;

	public String getNickName() {
		return nickName;
	}
}
