/*
 * Carries two integer counts, attNum and merchantNum, beside the NormalResponse fields; both read
 * zero until set.
 */
package com.velnonor.plat.life.net.resbean;

public class AreaCircleInfroRes extends NormalResponse{
	
	private int attNum;
	
	private int merchantNum;

	public int getAttNum() {
		return attNum;
	}

	public void setAttNum(int attNum) {
		this.attNum = attNum;
	}

	public int getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(int merchantNum) {
		this.merchantNum = merchantNum;
	}
	 
}
