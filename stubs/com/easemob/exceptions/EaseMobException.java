// 替身：环信聊天 SDK 的受检异常（如读不到消息扩展属性）。
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
