/*
 * Holds a list of MessageCenterInfo entries without extending NormalResponse; setList stores the
 * reference and getList returns it.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.MessageCenterInfo;

import java.util.List;

public class MessageCenterInfoResponse {
   
	private List<MessageCenterInfo> list;

	public List<MessageCenterInfo> getList() {
		return list;
	}

	public void setList(List<MessageCenterInfo> list) {
		this.list = list;
	}
	
}
