/*
 * Request holder carrying only an account sid, null until set.
 */
package com.velnonor.plat.life.net.reqbean;

public class MerchantCommentReq {
	
	private Long accSid;


    public Long getAccSid() {
        return accSid;
    }

    public void setAccSid(Long accSid) {
        this.accSid = accSid;
    }
	   
}
