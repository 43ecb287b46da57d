package com.velnonor.plat.life.net.reqbean;

/**
 * Asks for the weather of a city district.
 */
public class WeatherReq {
	private Long cityId;
	private Long districtId;

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public void setDistrictId(Long districtId) {
		this.districtId = districtId;
	}
}
