/*
 * Request holder carrying a single area info sid, which stays null until set.
 */
package com.velnonor.plat.life.net.reqbean;

public class AreaCircleInfroReq {
    private Long areaInfoSid;

    public Long getAreaInfoSid() {
        return areaInfoSid;
    }

    public void setAreaInfoSid(Long areaInfoSid) {
        this.areaInfoSid = areaInfoSid;
    }
}
