package com.velnonor.plat.life.bean;

/**
 * One part of a goods description: type 1 = text, 2 = image url.
 */
public class GoodDescBean {
	private int type;
	private String content;

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
