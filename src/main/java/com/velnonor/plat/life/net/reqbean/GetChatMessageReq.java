/*
 * Request holder for a page of chat messages, keyed by area and account sids.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 获取群聊消息
 *
 */
public class GetChatMessageReq{
	private Long areaSid;
	private Long accSid;
	/**
	 * Primitive int, so an unset page number reads as 0, while the boxed sids stay null.
	 */
	private int pageNo;
	
	
	public Long getAreaSid() {
		return areaSid;
	}
	public void setAreaSid(Long areaSid) {
		this.areaSid = areaSid;
	}
	public Long getAccSid() {
		return accSid;
	}
	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
