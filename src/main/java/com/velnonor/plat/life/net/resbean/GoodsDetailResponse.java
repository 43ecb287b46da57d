/*
 * Extends NormalResponse with one ForumNote field, the same shape as ForumNoteSingleResponse; it
 * stays null until set.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ForumNote;

public class GoodsDetailResponse extends NormalResponse{
 
	private ForumNote forumNote;

	public ForumNote getForumNote() {
		return forumNote;
	}

	public void setForumNote(ForumNote forumNote) {
		this.forumNote = forumNote;
	} 
	
}
