/*
 * Builds a short preview string for a chat message: the body text for text messages, with null
 * turned into an empty string, and a fixed bracketed placeholder for every other type.
 */
package com.fz.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * 消息摘要：文字消息为正文，其他类型为占位文字，不返回 null
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getType() == EMMessage.Type.TXT) {
			String text = ((TextMessageBody) message.getBody()).getMessage();
			return text == null ? "" : text;
		}
		return "[消息]";
	}
}
