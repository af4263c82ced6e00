/*
 * Shows a two-choice menu for one order: open its detail page or its trace page. initData reads
 * the order id, title, number and status from the launching Intent's extras and sets the page
 * title. initEvent wires the clicks. Each choice finishes this page before starting the next, so
 * pressing back from that page skips this one.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.UserInfoEntity;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

public class OrderCommunicateActivity extends YtActivity implements View.OnClickListener{

	
	@ViewInject(id = R.id.orderDetail)
	private TextView orderDetail;
	@ViewInject(id=R.id.orderFollowing)
	private TextView orderFollowing;
	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	private int fid;//订单编号
	private UserInfoEntity user;
	private int status;//订单状态 
	private String titleStr;
	private String fnumber;
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_communicate);
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		orderDetail.setOnClickListener(this);
		orderFollowing.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.orderDetail:
			finish();
			// The detail page gets the id under the key Fvoid. The trace page gets it as fid,
			// along with the title, number and status.
			Intent intent = new Intent(this,PassengerOrderDetailActivity.class);
			intent.putExtra("Fvoid", fid);
			startActivity(intent);
			break;
		case R.id.orderFollowing:
			finish();
			Intent traceIntent = new Intent(this,OrderTraceActivity.class);
			traceIntent.putExtra("fid", fid);
			traceIntent.putExtra("title", titleStr);
			traceIntent.putExtra("fnumber", fnumber);
			traceIntent.putExtra("status", status);
			startActivity(traceIntent);
			break;

		default:
			break;
		}
	}
	@Override
	protected  void  initData() {
		super.initData();
		user = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		// getExtras() must be non-null. A missing int key reads as 0.
		fid=getIntent().getExtras().getInt("fid");
		titleStr = getIntent().getExtras().getString("title");
		fnumber = getIntent().getExtras().getString("fnumber");
		status = getIntent().getExtras().getInt("status");
		title.setText(titleStr);
	}
}
