/*
 * Request holder carrying an account sid and an area sid, both null until set.
 */
package com.velnonor.plat.life.net.reqbean;

public class GuessYourLoveReq {
	
    private Long accSid;
    private Long areaSid;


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
