/*
 * Request holder pairing a mevalue string with responseUsrSid, the sid of the linked user to
 * delete.
 */
package com.velnonor.plat.life.net.reqbean;

public class DelLinkedUsrReq {

	private String mevalue;
	private Long responseUsrSid;

	public String getMevalue() {
		return mevalue;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public Long getResponseUsrSid() {
		return responseUsrSid;
	}

	public void setResponseUsrSid(Long responseUsrSid) {
		this.responseUsrSid = responseUsrSid;
	}

}
