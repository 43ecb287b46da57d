/*
 * Request holder for listing an account's concerned areas, carrying the account sid, phone type,
 * an updatedAt value and a mevalue string.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 获取用户关注的小区列表
 *
 */
public class ConcernAreaListReq {

	private Long accSid;
	private String phoneType;
	
	/**
	 * Like the sid, updatedAt is a boxed Long, so an unset value stays null.
	 */
	private Long updatedAt;
	
	private String mevalue;

	public Long getAccSid() {
		return accSid;
	}

	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getMevalue() {
		return mevalue;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	
}
