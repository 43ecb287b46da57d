package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for the leave messages of a merchant.
 */
public class MerchantLeaveMessageReq {
	private Long merchantId;

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
}
