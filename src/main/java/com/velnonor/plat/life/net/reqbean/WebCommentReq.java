/*
 * Request holder for a comment: account sid, area name, a view id, a mevalue string and the
 * comment text.
 */
package com.velnonor.plat.life.net.reqbean;

public class WebCommentReq {
    private Long accSid;
    private String areaName;
    /**
     * viewid is a boxed Long, so an unset view id stays null.
     */
    private Long viewid;
    private String mevalue;
    /**
     * The setter stores content unchanged, with no trimming or length check applied here.
     */
    private String content;

    public Long getAccSid() {
        return accSid;
    }

    public void setAccSid(Long accSid) {
        this.accSid = accSid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Long getViewid() {
        return viewid;
    }

    public void setViewid(Long viewid) {
        this.viewid = viewid;
    }

    public String getMevalue() {
        return mevalue;
    }

    public void setMevalue(String mevalue) {
        this.mevalue = mevalue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
