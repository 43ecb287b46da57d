package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.ChatMessage;

import java.util.List;

/**
 * The leave messages of a merchant.
 */
public class ReceiveChatMessageResponse {
	private List<ChatMessage> list;

	public List<ChatMessage> getList() {
		return list;
	}
}
