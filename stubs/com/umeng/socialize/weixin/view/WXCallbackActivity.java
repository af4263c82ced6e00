// 替身：友盟社会化 SDK 的微信回调页。没有微信客户端可回应，打开即关闭。
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Umeng's WXCallbackActivity, which hands WeChat's reply to the login or share
		// callback, this one reports nothing.
		finish();
	}
}
