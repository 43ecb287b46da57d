package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for the description parts of a goods.
 */
public class GoodDescReq {
	private Long sid;

	public void setSid(Long sid) {
		this.sid = sid;
	}
}
