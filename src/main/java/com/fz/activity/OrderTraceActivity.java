/*
 * Shows the tracking timeline of one passenger order. initData reads the stored user and the order
 * fields passed in the intent, fills the header, attaches an empty QuickAdapter to the list, then
 * calls orderTrace. orderTrace posts the user key and order id; on success it maps each entry's
 * trace type to an icon and adds the entries to the adapter. Clicks either leave the screen or
 * open the order detail or driver list. Before opening either one, this activity finishes and
 * forwards the order id, plus title, number and status for the driver list.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.OrderTraceEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 乘客订单--订单跟踪
 * 
 */
public class OrderTraceActivity extends YtActivity implements View.OnClickListener {

	@ViewInject(id = R.id.orderNumber)
	private TextView orderNumber;

	@ViewInject(id = R.id.orderDetail)
	private TextView orderDetail;

	@ViewInject(id = R.id.orderCommunicate)
	private TextView orderCommunicate;

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	@ViewInject(id = R.id.title)
	private TextView title;
	/**
	 * Alias of this activity, used as the context for the adapter and the HTTP listener.
	 */
	private YtActivity mactivity;
	private UserInfoEntity user;
	/**
	 * Order id from the intent extra "fid", 0 when absent; it is sent with the trace request and
	 * forwarded to the next screens.
	 */
	private int fid;
	private ListView listView;
	private QuickAdapter<OrderTraceEntity> myAdapter;
	/**
	 * Replaced by the server result in onSuccess, so the last-row check in convert measures the
	 * fetched list.
	 */
	private ArrayList<OrderTraceEntity> arrayList;
	private String titleStr, fnumber;
	private View mview;

	/**
	 * Order status read from the intent and passed on unchanged to the driver list.
	 */
	private int status;

	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listView);
		
	}

	protected void initEvent() {
		super.initEvent();
		orderDetail.setOnClickListener(this);
		orderCommunicate.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head://返回
			this.finish();
			break;
		case R.id.orderDetail://查看订单
			finish();
			Intent detailIntent = new Intent(OrderTraceActivity.this,
					PassengerOrderDetailActivity.class);
			// The detail screen receives the id under the key "Fvoid", not "fid".
			detailIntent.putExtra("Fvoid", fid);
			startActivity(detailIntent);
			break;
		case R.id.orderCommunicate://联系司机
			finish();
			Intent intent = new Intent(OrderTraceActivity.this,
					DriverListActivity.class);
			intent.putExtra("fid", fid);
			intent.putExtra("title", titleStr);
			intent.putExtra("fnumber", fnumber);
			intent.putExtra("status", status);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mactivity = this;
		FinalDb finalDb = FinalDb.create(this);
		List<UserInfoEntity> userList = finalDb.findAll(UserInfoEntity.class);
		// Requires at least one stored UserInfoEntity, since get(0) throws on an empty table; that
		// user's key authenticates the trace request.
		user = userList.get(0);
		// getExtras() must be non-null, so the caller has to start this screen with extras.
		fid = this.getIntent().getExtras().getInt("fid", 0);
		titleStr = this.getIntent().getExtras().getString("title");
		fnumber = this.getIntent().getExtras().getString("fnumber");
		status = this.getIntent().getExtras().getInt("status");

		title.setText(titleStr);
		orderNumber.setText("订单编号：" + fnumber);
		// 设置订单跟踪列表适配器
		arrayList = new ArrayList<OrderTraceEntity>();
		myAdapter = new QuickAdapter<OrderTraceEntity>(mactivity,
				R.layout.trace_order_listview_item) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					OrderTraceEntity item) {
				helper.setText(R.id.typeTxt, item.getFtracename());
				helper.setText(R.id.time, item.getFtime());
				helper.setImageResource(R.id.image, item.getImage());
				// Row 0 shows the "first" marker and hides "end"; with a single row the next check
				// shows "end" again, because position 0 is also size - 1.
				if (helper.getPosition() == 0) {
					helper.setVisible(R.id.first, true);
					helper.setVisible(R.id.end, false);
				}
				if (helper.getPosition() == arrayList.size() - 1) {
					helper.setVisible(R.id.end, true);
				}
			}
		};
		// Adds an empty list, so the view starts blank until orderTrace returns.
		myAdapter.addAll(arrayList);
		listView.setAdapter(myAdapter);
		orderTrace();
	}

	// 获取订单跟踪
	private void orderTrace() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userkey", user.getUserkey());
		ajaxParams.put("fid", fid + "");

		FzHttpRequest.getInstance().post(
				"https://app.example:2014/api.ashx?action=OrderTrace",
				ajaxParams,
				new SimpleFzHttpListener(mactivity) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t); 
						// The listener was given OrderTraceEntity.class, and the result is cast to
						// a list of those entities.
						arrayList = (ArrayList<OrderTraceEntity>) t;
						// Types 1 to 8 each get their own status icon, for example type 2 (paid)
						// gets pay_ok; any other type gets no image set here.
						for (OrderTraceEntity o : arrayList) {
							if (o.getFtracetype() == 1) {// 新建订单
								o.setImage(R.drawable.order_ok);
							} else if (o.getFtracetype() == 2) {// 乘客已支付
								o.setImage(R.drawable.pay_ok);
							} else if (o.getFtracetype() == 3) {// 已调派
								o.setImage(R.drawable.scheduling_ok);
							} else if (o.getFtracetype() == 4) {// 出车
								o.setImage(R.drawable.starts_ok);
							} else if (o.getFtracetype() == 5) {// 完成
								o.setImage(R.drawable.icon_complete);
							} else if (o.getFtracetype() == 6) {// 取消
								o.setImage(R.drawable.icon_cancel);
							} else if (o.getFtracetype() == 7) {// 可结算
								o.setImage(R.drawable.settlement_ok);
							} else if (o.getFtracetype() == 8) {// 已评价
								o.setImage(R.drawable.evaluation_ok);
							}
						}
						myAdapter.addAll(arrayList);
						// Refreshes the list, so convert runs again for the new rows and their
						// first and last markers.
						myAdapter.notifyDataSetChanged();
					}
				}, OrderTraceEntity.class);
	}

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.item_order_tracking);
	}

}
