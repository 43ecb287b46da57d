package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.Merchant;

/**
 * A merchant's details.
 */
public class MerchantDetailResponse extends NormalResponse {
	private Merchant merchant;

	public Merchant getMerchant() {
		return merchant;
	}
}
