/*
 * Request holder with one area sid, null until its setter is called.
 */
package com.velnonor.plat.life.net.reqbean;

public class AreaInfoDetailReq {

	private Long areaSid;

	public Long getAreaSid() {
		return areaSid;
	}

	public void setAreaSid(Long areaSid) {
		this.areaSid = areaSid;
	}

}
