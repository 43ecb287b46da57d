package com.velnonor.plat.life.bean;

import com.activeandroid.Model;

import java.io.Serializable;

/**
 * A user account as the server sends it; stored as the ORM row of the signed-in account.
 */
public class Account extends Model implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sid;
	private String accName;
	private Integer accType;
	private String account;
	private String address;
	private AreaInfo areaInfo;
	private String background;
	private int fansNumber;
	private String headPicture;
	private boolean isConcerned;
	private boolean isUsrLogin;
	private String lastOperationContent;
	private String mevalue;
	private Integer sex;
	private String signatureName;
	private int viewNumber;
	private long lastAccTime;
	private String shopLocationDomain;

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public Integer getAccType() {
		return accType;
	}

	public void setAccType(Integer accType) {
		this.accType = accType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AreaInfo getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(AreaInfo areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getBackground() {
		return background;
	}

	public int getFansNumber() {
		return fansNumber;
	}

	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public boolean getIsConcerned() {
		return isConcerned;
	}

	public void setIsConcerned(boolean isConcerned) {
		this.isConcerned = isConcerned;
	}

	public boolean getIsUsrLogin() {
		return isUsrLogin;
	}

	public void setIsUsrLogin(boolean isUsrLogin) {
		this.isUsrLogin = isUsrLogin;
	}

	public String getLastOperationContent() {
		return lastOperationContent;
	}

	public String getMevalue() {
		return mevalue;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getSignatureName() {
		return signatureName;
	}

	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
	}

	public int getViewNumber() {
		return viewNumber;
	}

	public void setLastAccTime(long lastAccTime) {
		this.lastAccTime = lastAccTime;
	}

	public String getShopLocationDomain() {
		return shopLocationDomain;
	}
}
