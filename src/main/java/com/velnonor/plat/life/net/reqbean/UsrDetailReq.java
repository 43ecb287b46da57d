package com.velnonor.plat.life.net.reqbean;

/**
 * Names an account: by mevalue (own) or by sid (another user, seen by accSid).
 */
public class UsrDetailReq {
	private String mevalue;
	private Long sid;
	private Long accSid;

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}
}
