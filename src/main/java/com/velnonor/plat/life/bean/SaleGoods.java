package com.velnonor.plat.life.bean;

/**
 * A discounted goods row of the sale list.
 */
public class SaleGoods {
	private String headPicture;
	private String goodName;
	private String goodDesc;
	private String goodPrice;
	private String noDiscountGoodPrice;
	private int soldNumber;

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodDesc() {
		return goodDesc;
	}

	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getNoDiscountGoodPrice() {
		return noDiscountGoodPrice;
	}

	public void setNoDiscountGoodPrice(String noDiscountGoodPrice) {
		this.noDiscountGoodPrice = noDiscountGoodPrice;
	}

	public int getSoldNumber() {
		return soldNumber;
	}

	public void setSoldNumber(int soldNumber) {
		this.soldNumber = soldNumber;
	}
}
