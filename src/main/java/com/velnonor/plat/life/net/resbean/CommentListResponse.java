package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.Comment;

import java.util.List;

/**
 * A page of comments or praises.
 */
public class CommentListResponse {
	private List<Comment> list;

	public List<Comment> getList() {
		return list;
	}
}
