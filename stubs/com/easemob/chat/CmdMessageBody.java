// 替身：环信聊天 SDK 的透传（命令）消息体，action 字段直接读取。
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;
}
