package com.velnonor.plat.life.bean;

import java.io.Serializable;

/**
 * A forum (post category) of an area.
 */
public class ForumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sid;
	private String forumName;

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public String getForumName() {
		return forumName;
	}
}
