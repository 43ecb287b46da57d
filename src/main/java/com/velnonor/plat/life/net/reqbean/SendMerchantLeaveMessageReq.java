/*
 * Request holder for a message left for a merchant: the merchant sid, the message content, an area
 * sid and a mevalue string.
 */
package com.velnonor.plat.life.net.reqbean;

public class SendMerchantLeaveMessageReq {

	private Long alongMerchantSid;
	/**
	 * Content is a plain String with no length or emptiness check here, so any value, including
	 * null or empty, is accepted.
	 */
	private String content;
	private Long alongAreaSid;
	private String mevalue;

	public Long getAlongMerchantSid() {
		return alongMerchantSid;
	}

	public void setAlongMerchantSid(Long alongMerchantSid) {
		this.alongMerchantSid = alongMerchantSid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getAlongAreaSid() {
		return alongAreaSid;
	}

	public void setAlongAreaSid(Long alongAreaSid) {
		this.alongAreaSid = alongAreaSid;
	}

	public String getMevalue() {
		return mevalue;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

}
