/*
 * Request holder for forum data in a category, scoped by a city sid and carrying an updatedAt
 * value.
 */
package com.velnonor.plat.life.net.reqbean;

public class CategoryForumReq {

	private Long categorySid;

	private Long updatedAt;

	private Long citySid;
	
	

	public Long getCategorySid() {
		return categorySid;
	}

	public void setCategorySid(Long categorySid) {
		this.categorySid = categorySid;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * The parameter is named updateAt, but it writes the updatedAt field that getUpdatedAt reads.
	 */
	public void setUpdatedAt(Long updateAt) {
		this.updatedAt = updateAt;
	}

	public Long getCitySid() {
		return citySid;
	}

	public void setCitySid(Long citySid) {
		this.citySid = citySid;
	}

	
}
