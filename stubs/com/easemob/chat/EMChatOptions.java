// 替身：环信聊天 SDK 的通知设置，记下应用登记的通知监听者。
package com.easemob.chat;

public class EMChatOptions {

	OnMessageNotifyListener notifyListener;
	OnNotificationClickListener notificationClickListener;

	EMChatOptions() {
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}
}
