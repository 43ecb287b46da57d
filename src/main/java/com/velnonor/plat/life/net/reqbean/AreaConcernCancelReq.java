/*
 * Request holder for cancelling an area concern, carrying account, area and city sids as boxed
 * Longs.
 */
package com.velnonor.plat.life.net.reqbean;

public class AreaConcernCancelReq {
    private Long accSid;
    private Long areaSid;
	/**
	 * Boxed types let each sid stay null when unset, where a primitive would default to zero.
	 */
	private Long citySid;

    public Long getAccSid() {
        return accSid;
    }

    public void setAccSid(Long accSid) {
        this.accSid = accSid;
    }

    public Long getAreaSid() {
        return areaSid;
    }

    public void setAreaSid(Long areaSid) {
        this.areaSid = areaSid;
    }

	public Long getCitySid() {
		return citySid;
	}

	public void setCitySid(Long citySid) {
		this.citySid = citySid;
	}
}
