package com.velnonor.plat.life.net.reqbean;

/**
 * Follows (concern true) or unfollows a merchant or user.
 */
public class ConcernMerchantReq {
	private Long accSid;
	private String mevalue;
	private Long merchantSid;
	private int type;
	private int subType;
	private boolean concern;

	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public void setMerchantSid(Long merchantSid) {
		this.merchantSid = merchantSid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setConcern(boolean concern) {
		this.concern = concern;
	}
}
