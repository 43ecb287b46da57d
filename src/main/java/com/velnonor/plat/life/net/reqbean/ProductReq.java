package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for the products of a merchant.
 */
public class ProductReq {
	private Long merchantSid;

	public void setMerchantSid(Long merchantSid) {
		this.merchantSid = merchantSid;
	}
}
