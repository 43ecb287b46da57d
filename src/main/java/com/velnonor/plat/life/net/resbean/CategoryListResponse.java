package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.Category;

import java.util.List;

/**
 * The categories of a city.
 */
public class CategoryListResponse extends NormalResponse {
	private List<Category> list;

	public List<Category> getList() {
		return list;
	}
}
