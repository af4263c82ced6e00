// 替身：环信聊天 SDK 的消息。扩展属性按存入时的类型保存，按别的类型读或读不到时抛 EaseMobException。
// 作为 Parcelable 只传消息 id，在本进程的会话里找回原消息。
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

public class EMMessage implements Parcelable {

	public enum Type {
		/**
		 * Only TXT exists here, while Easemob's Type also has IMAGE, VOICE, VIDEO, LOCATION, FILE
		 * and CMD.
		 */
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	final String msgId;
	final Type type;
	String from, to;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	public boolean isAcked;

	EMMessage(String msgId, Type type) {
		this.msgId = msgId;
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(UUID.randomUUID().toString(), type);
		m.from = EMChatManager.getInstance().currentUser;
		return m;
	}

	/** 收到的消息（替身的服务器一侧用它造别人发来的消息） */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(UUID.randomUUID().toString(), type);
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object v = attributes.get(key);
		if (v instanceof String) {
			return (String) v;
		}
		throw new EaseMobException("attribute " + key + " not found");
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object v = attributes.get(key);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		throw new EaseMobException("attribute " + key + " not found");
	}

	public void setReceipt(String username) {
		to = username;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the id is written, unlike Easemob's EMMessage, which parcels the whole message;
		// reading it back gives null where EMChatManager no longer has that id.
		dest.writeString(msgId);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel source) {
			return EMChatManager.getInstance().getMessage(source.readString());
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
