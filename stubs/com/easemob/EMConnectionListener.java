// 替身：环信聊天 SDK 的连接状态回调。
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
