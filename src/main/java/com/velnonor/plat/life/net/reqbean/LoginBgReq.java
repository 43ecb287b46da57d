/*
 * Request holder with a single area sid, null until set.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 登录背景图片
 */
public class LoginBgReq {
	private Long areaSid;

	public Long getAreaSid() {
		return areaSid;
	}

	public void setAreaSid(Long areaSid) {
		this.areaSid = areaSid;
	}

}
