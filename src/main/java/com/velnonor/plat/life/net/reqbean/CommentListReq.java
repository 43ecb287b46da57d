/*
 * Request holder for a paged comment list: a goods sid plus a page number.
 */
package com.velnonor.plat.life.net.reqbean;

public class CommentListReq {

	private Long goodsSid;
	/**
	 * Boxed Integer, so an unset page number is null rather than zero.
	 */
	private Integer pageNo;

	public Long getGoodsSid() {
		return goodsSid;
	}

	public void setGoodsSid(Long goodsSid) {
		this.goodsSid = goodsSid;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

}
