/*
 * Request holder carrying only a category sid, null until set.
 */
package com.velnonor.plat.life.net.reqbean;

public class CategoryTagReq {
	private Long categorySid;

	public Long getCategorySid() {
		return categorySid;
	}

	public void setCategorySid(Long categorySid) {
		this.categorySid = categorySid;
	}

}
