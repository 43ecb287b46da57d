package com.velnonor.plat.life.bean;

/**
 * A comment or praise on a post or goods (commentType 2 = comment).
 */
public class Comment {
	private String accName;
	private Long alongAccSid;
	private Long alongAreaSid;
	private String areaName;
	private String commentCont;
	private int commentType;
	private Long createdDate;
	private String headPicture;
	private Integer sex;

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public Long getAlongAccSid() {
		return alongAccSid;
	}

	public void setAlongAccSid(Long alongAccSid) {
		this.alongAccSid = alongAccSid;
	}

	public Long getAlongAreaSid() {
		return alongAreaSid;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCommentCont() {
		return commentCont;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}
}
