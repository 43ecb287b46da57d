/*
 * Request holder with one area info id, a boxed Long that stays null until set.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 获取附近小区
 *
 */
public class NearChannelReq {

	private Long areaInfoId;

	public Long getAreaInfoId() {
		return areaInfoId;
	}

	public void setAreaInfoId(Long areaInfoId) {
		this.areaInfoId = areaInfoId;
	}
	
}
