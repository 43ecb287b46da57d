package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for a merchant's details, seen by the given account.
 */
public class MerchantDetailReq {
	private Long merchantSid;
	private Long accSid;

	public void setMerchantSid(Long merchantSid) {
		this.merchantSid = merchantSid;
	}

	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}
}
