/*
 * Request holder pairing a mevalue string with the new password, kept as a plain string field.
 */
package com.velnonor.plat.life.net.reqbean;

public class ModifyPasswordReq {

	private String mevalue;
	private String newPassword;

	public String getMevalue() {
		return mevalue;
	}

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
}
