package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.Account;

/**
 * An account's details (the field is spelled accout).
 */
public class UsrDetailResponse extends NormalResponse {
	private Account accout;

	public Account getAccout() {
		return accout;
	}
}
