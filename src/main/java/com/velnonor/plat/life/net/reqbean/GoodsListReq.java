package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for one page of a merchant product's goods.
 */
public class GoodsListReq {
	private Long productSid;
	private Long merchantSid;
	private int pageNo;

	public void setProductSid(Long productSid) {
		this.productSid = productSid;
	}

	public void setMerchantSid(Long merchantSid) {
		this.merchantSid = merchantSid;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
