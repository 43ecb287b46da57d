package com.velnonor.plat.life.net.resbean;

/**
 * Weather text: days split by ";", fields by ",".
 */
public class WeatherRespone extends NormalResponse {
	private String content;

	public String getContent() {
		return content;
	}
}
