package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ProductInfo;

import java.util.List;

/**
 * The products of a merchant.
 */
public class ProductResponse {
	private List<ProductInfo> list;

	public List<ProductInfo> getList() {
		return list;
	}
}
