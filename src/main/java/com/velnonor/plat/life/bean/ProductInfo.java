package com.velnonor.plat.life.bean;

import java.io.Serializable;

/**
 * A product (goods tab) of a merchant.
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sid;
	private String productName;
	private Integer permissionPersional;

	public Long getSid() {
		return sid;
	}

	public String getProductName() {
		return productName;
	}

	public Integer getPermissionPersional() {
		return permissionPersional;
	}
}
