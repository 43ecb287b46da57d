package com.velnonor.plat.life.net.reqbean;

import java.io.Serializable;

/**
 * What a new goods is published under (passed to the publish screen).
 */
public class ProductListAddReq implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long alongAreaSid;
	private Long alongMerchantSid;
	private String mevalue;
	private Long productSid;

	public void setAlongAreaSid(Long alongAreaSid) {
		this.alongAreaSid = alongAreaSid;
	}

	public void setAlongMerchantSid(Long alongMerchantSid) {
		this.alongMerchantSid = alongMerchantSid;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public void setProductSid(Long productSid) {
		this.productSid = productSid;
	}
}
