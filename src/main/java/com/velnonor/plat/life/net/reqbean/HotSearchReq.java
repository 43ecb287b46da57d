/*
 * Request holder with a single city sid, null until set.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 获取热搜关键词
 */
public class HotSearchReq {
    private Long citySid;

    public Long getCitySid() {
        return citySid;
    }

    public void setCitySid(Long citySid) {
        this.citySid = citySid;
    }
}
