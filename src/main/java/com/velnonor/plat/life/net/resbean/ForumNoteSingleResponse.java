/*
 * Adds a single ForumNote to the NormalResponse fields; getForumNote returns null until
 * setForumNote has run.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ForumNote;

public class ForumNoteSingleResponse extends NormalResponse{
   
	private ForumNote forumNote;

	public ForumNote getForumNote() {
		return forumNote;
	}

	public void setForumNote(ForumNote forumNote) {
		this.forumNote = forumNote;
	}
 
}
