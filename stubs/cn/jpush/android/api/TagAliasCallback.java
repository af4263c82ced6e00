// 替身：极光推送客户端 SDK 的别名/标签设置回调。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
