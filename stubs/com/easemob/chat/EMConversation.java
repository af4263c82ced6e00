// 替身：环信聊天 SDK 的本地会话（内存里的消息列表）。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.msgId) == null) {
			messages.add(message);
		}
	}
}
