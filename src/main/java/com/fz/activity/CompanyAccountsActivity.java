/*
 * Shows the company transfer details for an order. The order number and the amount come from the
 * fnumber and panyNumber intent extras, and the screen offers a customer-service call and two ways
 * to close.
 */
package com.fz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.util.SystemParams;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

/**
 * 公司转账界面
 * @ClassName: CompanyAccountsActivity
 */
public class CompanyAccountsActivity extends YtActivity {
	private TextView orderNumber_company;
	@ViewInject(id = R.id.customerService)
	private Button customerService;//客服按钮
	@ViewInject(id = R.id.PanyNumber)
	private TextView PanyNumber;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.OK)
	private Button OK;
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_company_accounts);
		String Number_company=getIntent().getStringExtra("fnumber");
		// This view has no ViewInject annotation, so it is looked up by hand after setContentView.
		orderNumber_company= (TextView) findViewById(R.id.orderNumber_company);
		orderNumber_company.setText(Number_company);
		// The amount is shown as passed, with the 元 (yuan) suffix; a missing extra concatenates as
		// null元.
		PanyNumber.setText(getIntent().getStringExtra("panyNumber")+"元");
	}

	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("公司转账");
		iv_head.setOnClickListener(this);
		customerService.setOnClickListener(this);
		OK.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.customerService:// 客服
			// ACTION_DIAL opens the dialer with SystemParams.phone filled in, and the user must
			// still press call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SystemParams.phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		// Confirming only closes the screen, the same as the back header.
		case R.id.OK:
			finish();
			break;
		default:
			break;
		}

	}

}
