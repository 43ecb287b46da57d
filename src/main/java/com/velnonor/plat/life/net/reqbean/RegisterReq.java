package com.velnonor.plat.life.net.reqbean;

/**
 * The account's own details as edited by its owner.
 */
public class RegisterReq {
	private String mevalue;
	private Integer sex;
	private String signatureName;
	private String accName;
	private String address;

	public void setMevalue(String mevalue) {
		this.mevalue = mevalue;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
