/*
 * Holds a list of ForumInfo entries without extending NormalResponse; getList returns null until a
 * list is set.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ForumInfo;

import java.util.List;

public class ForumResponse {
  
	private List<ForumInfo> list;

	public List<ForumInfo> getList() {
		return list;
	}

	public void setList(List<ForumInfo> list) {
		this.list = list;
	}
	
}
