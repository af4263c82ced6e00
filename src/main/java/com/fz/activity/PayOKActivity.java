/*
 * Confirms a payment. It shows the order number from the "fnumber" extra highlighted in a
 * sentence. It also offers the dialer for customer service or a return to the main screen.
 */
package com.fz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.util.SystemParams;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

public class PayOKActivity extends YtActivity {
	@ViewInject(id = R.id.customerService)
	private Button customerService;
	@ViewInject(id = R.id.back)
	private Button back;
	@ViewInject(id = R.id.hintOrder)
	private TextView hintOrder;//您的订单：1234353已成功付款。
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_ok);
	}
	// 改变文字颜色
	private void changeTextColor(String text, int from, int to, TextView tv) {
		// Fully opaque ARGB colour for the highlighted part.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFC7D1C);
		SpannableString serviceRankingSS = new SpannableString(text);
		// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the colour as well.
		serviceRankingSS.setSpan(colorSpan, from, to,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(serviceRankingSS);
	} 

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("付款成功");
		back.setOnClickListener(this);
		customerService.setOnClickListener(this); 
		String hint="  您的订单："+getIntent().getStringExtra("fnumber")+" 已成功付款。";
		// Index 7 comes right after two spaces and the five characters "您的订单：", so for fnumber
		// "123" the span covers 7 to 11 and colours "123 " up to "已成功".
		changeTextColor(hint,7,hint.indexOf("已成功"),hintOrder);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) { 
		case R.id.iv_head: 
			this.finish();
			break;
		case R.id.customerService: // 拨打客服电话 
			Uri telUri = Uri.parse("tel:" + SystemParams.phone);
    		// ACTION_DIAL only fills in the dialer; the user still places the call.
    		Intent intent=new Intent(Intent.ACTION_DIAL,telUri);
    		startActivity(intent);
			break;
		case R.id.back: // 返回首页
			Intent intent2 = new Intent(getApplicationContext(),MainActivity.class);
			// MainActivity receives result 2, and this screen then closes.
			intent2.putExtra("result", 2);
			startActivity(intent2);
			finish(); 
			break;
		default:
			break;
		}
	}
}
