/*
 * Holds a list of ForumNote items without extending NormalResponse; the list is null until setList
 * runs.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ForumNote;

import java.util.List;

public class ForumNoteResponse {
  
	private List<ForumNote> list;
	
	
	public List<ForumNote> getList() {
		return list;
	}

	public void setList(List<ForumNote> list) {
		this.list = list;
	} 

}
