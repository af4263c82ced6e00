// 替身：环信聊天 SDK 的消息体基类。
package com.easemob.chat;

public abstract class MessageBody {
}
