/*
 * Request holder carrying a city sid and a pinyin string; either may be left null.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 请求市区信息服务时的请求参数
 *
 */
public class DistrictReq {
	private Long citySid;

	private String pinyin;

	public Long getCitySid() {
		return citySid;
	}

	public void setCitySid(Long citySid) {
		this.citySid = citySid;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

}
