package com.velnonor.plat.life.bean;

import java.io.Serializable;

/**
 * A goods category of a city.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private int homeDisplay;
	private String categoryName;

	public int getHomeDisplay() {
		return homeDisplay;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
