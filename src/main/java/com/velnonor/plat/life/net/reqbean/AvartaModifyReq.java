/*
 * Request holder pairing a mevalue string with a picture URL string; both start as null.
 */
package com.velnonor.plat.life.net.reqbean;

public class AvartaModifyReq {

    private String mevalue;
    private String pictureUrl;

    public String getMevalue() {
        return mevalue;
    }

    public void setMevalue(String mevalue) {
        this.mevalue = mevalue;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
