package com.velnonor.plat.life.bean;

import com.activeandroid.Model;

import java.io.Serializable;

/**
 * A residential area the account follows; stored as an ORM row.
 */
public class AreaInfo extends Model implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sid;
	private String areaName;
	private Long alongCitySid;
	private Long alongDistrictSid;
	private String cityDomain;
	private Double latItude;
	private Double longItude;

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public Long getAlongCitySid() {
		return alongCitySid;
	}

	public Long getAlongDistrictSid() {
		return alongDistrictSid;
	}

	public String getCityDomain() {
		return cityDomain;
	}

	public Double getLatItude() {
		return latItude;
	}

	public Double getLongItude() {
		return longItude;
	}
}
