/*
 * Request holder naming an account, an area and a city by sid, with the same three fields as
 * AreaConcernCancelReq.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 请求用户关注小区服务时的请求参数模型
 *
 */
public class ConcernAreaReq {
	private Long accSid;
	private Long areaSid;
	private Long citySid;
	
	public Long getCitySid() {
		return citySid;
	}
	public void setCitySid(Long citySid) {
		this.citySid = citySid;
	}
	public Long getAreaSid() {
		return areaSid;
	}
	public void setAreaSid(Long areaSid) {
		this.areaSid = areaSid;
	}
	public Long getAccSid() {
		return accSid;
	}
	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}

}
