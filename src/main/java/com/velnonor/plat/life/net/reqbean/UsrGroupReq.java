/*
 * Request holder pairing an account sid with a group sid; the two fields are independent, and
 * either may be left null.
 */
package com.velnonor.plat.life.net.reqbean;

/**
 * 获取用户的群信息请求参数
 *
 */
public class UsrGroupReq {
	private Long accSid;
	private Long groupSid;

	public Long getGroupSid() {
		return groupSid;
	}

	public void setGroupSid(Long groupSid) {
		this.groupSid = groupSid;
	}

	public Long getAccSid() {
		return accSid;
	}

	public void setAccSid(Long accSid) {
		this.accSid = accSid;
	}

}
