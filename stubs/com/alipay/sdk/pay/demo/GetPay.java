// 替身：支付宝支付（SDK 示例代码里的下单类），代替支付宝收银台。没有支付宝可付，总是未付：
// 在主线程提示“支付失败”，不给调用方 resultCode 2。
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.widget.Toast;

public class GetPay {

	private final Activity activity;
	private final double price;
	private final String outTradeNo, subject, body;

	public GetPay(Activity activity, double price, String outTradeNo, String subject, String body) {
		this.activity = activity;
		this.price = price;
		this.outTradeNo = outTradeNo;
		this.subject = subject;
		this.body = body;
	}

	public void pay() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, price > 0 ? "支付失败" : "订单金额有误", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
