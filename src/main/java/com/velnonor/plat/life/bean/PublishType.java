package com.velnonor.plat.life.bean;

/**
 * A forum a post can be published in, with its selection state.
 */
public class PublishType {
	private String forumName;
	private String forumDesc;
	private boolean selected;
	private Long sid;

	public String getForumName() {
		return forumName;
	}

	public String getForumDesc() {
		return forumDesc;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Long getSid() {
		return sid;
	}
}
