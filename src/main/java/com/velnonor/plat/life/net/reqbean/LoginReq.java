package com.velnonor.plat.life.net.reqbean;

/**
 * Logs an account in; a null account asks the server for a new guest account.
 */
public class LoginReq {
	private String account;

	public void setAccount(String account) {
		this.account = account;
	}
}
