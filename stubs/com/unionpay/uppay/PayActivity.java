// 替身：银联支付页，代替银行扣款。没有银行可付，结果是未付：pay_result 为 "fail"；
// 只有测试把 paid 设为 true 且带了 tn 时才交回 "success"。
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {

	/** 只供测试：设为 true 时当作已付（默认未付） */
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean ok = paid && !TextUtils.isEmpty(getIntent().getStringExtra("tn"));
		Intent data = new Intent();
		data.putExtra("pay_result", ok ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
