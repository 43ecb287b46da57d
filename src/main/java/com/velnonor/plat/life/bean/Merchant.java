package com.velnonor.plat.life.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant (or a user followed like one: type 2).
 */
public class Merchant implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sid;
	private Long alongAreaSid;
	private String areaName;
	private int subType;
	private int type;
	private boolean isConcerned;
	private int fansNumber;
	private String domain;
	private String merchantName;
	private String lastCont;
	private List<ProductInfo> products;
	private String backPic;
	private String logoPic;
	private Integer vipLevel;
	private String merchantAddr;
	private int viewNumber;
	private int okNumber;
	private int totalCommentNum;
	private Double latItude;
	private Double longItude;
	private String merchantTelphone;

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public void setAlongAreaSid(Long alongAreaSid) {
		this.alongAreaSid = alongAreaSid;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean getIsConcerned() {
		return isConcerned;
	}

	public void setIsConcerned(boolean isConcerned) {
		this.isConcerned = isConcerned;
	}

	public int getFansNumber() {
		return fansNumber;
	}

	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setLastCont(String lastCont) {
		this.lastCont = lastCont;
	}

	public List<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfo> products) {
		this.products = products;
	}

	public String getBackPic() {
		return backPic;
	}

	public void setBackPic(String backPic) {
		this.backPic = backPic;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public String getMerchantAddr() {
		return merchantAddr;
	}

	public int getViewNumber() {
		return viewNumber;
	}

	public int getOkNumber() {
		return okNumber;
	}

	public int getTotalCommentNum() {
		return totalCommentNum;
	}

	public Double getLatItude() {
		return latItude;
	}

	public Double getLongItude() {
		return longItude;
	}

	public void setLatItude(Double latItude) {
		this.latItude = latItude;
	}

	public void setLongItude(Double longItude) {
		this.longItude = longItude;
	}

	public String getMerchantTelphone() {
		return merchantTelphone;
	}
}
