/*
 * Shows the drivers attached to one order, identified by the fid extra, and lets the user open a
 * rating screen or a settlement screen for each driver. initView builds an empty list adapter.
 * initData then loads the stored user, reads fid and requests the driver list, and
 * getOrderDriverList fills the adapter from the reply. A broadcast with the action
 * CARSETTLEMENTANDEVALUATIONACTIVITY triggers the same reload; the receiver is registered in
 * initData and removed in onDestroy.
 */
package com.fz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;

/**
 * 车辆结算与评价界面
 * @ClassName: CarSettlementAndEvaluationActivity
 */
public class CarSettlementAndEvaluationActivity extends YtActivity {

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	@ViewInject(id = R.id.title)
	private TextView title;

	@ViewInject(id = R.id.pullView)
	private PullToRefreshListView pullView;

	private QuickAdapter<DriverEntity> driverListAdapter;
	/**
	 * Holds the last fetched drivers; each successful reply replaces this reference with the list
	 * the server returned.
	 */
	private ArrayList<DriverEntity> driverList;

	/**
	 * Order id taken from the launching intent and sent as the fid request parameter.
	 */
	private String fid;

	private UserInfoEntity user;

	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_settlement_and_evaluation);
	}

	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("车辆结算与评价");

		driverList = new ArrayList<>();
		driverListAdapter = new QuickAdapter<DriverEntity>(this, R.layout.item_car_se) {

			@Override
			protected void convert(BaseAdapterHelper helper, final DriverEntity driver) {
				helper.setText(R.id.plateNumber, "车牌号：" + driver.getFvehno());
				helper.setText(R.id.chauffeurName, "司机名：" + driver.getFname());
				// A driver with fhasScore 1 already has a rating, so the rate button is hidden;
				// any other value shows it and binds it. Both branches set visibility so a row's
				// state depends only on the driver bound to it.
				if (driver.getFhasScore() == 1) {// 有评论就隐藏掉
					helper.setVisible(R.id.evaluate, false);
				} else {
					helper.setVisible(R.id.evaluate, true);
					helper.setOnClickListener(R.id.evaluate, new View.OnClickListener() {

						@Override
						public void onClick(View v) {// 去评论
							Intent intent = new Intent(getApplicationContext(), GradeActivity.class);
							Bundle mBundle = new Bundle();
							// The whole DriverEntity is passed as a Serializable under the key
							// driver.
							mBundle.putSerializable("driver", driver);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					});
				}
				// The settle button is bound for every driver, rated or not.
				helper.setOnClickListener(R.id.accounts, new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 结算
						Intent intent = new Intent(getApplicationContext(), AccountsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("driver", driver);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
			}
		};
		// driverList is still empty here, so the list starts blank until the request returns.
		driverListAdapter.addAll(driverList);
		pullView.setAdapter(driverListAdapter);
	}

	protected void initData() {
		super.initData();
		// Takes the first locally stored user for its userkey, so at least one saved
		// UserInfoEntity row must exist.
		user = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		fid = getIntent().getExtras().getString("fid");
		// Uses driverListAdapter, which initView creates, because the reload clears and refills
		// it.
		getOrderDriverList();
		
		//动态注册对应的广播接收者
		IntentFilter mFilter_dynamic = new IntentFilter();
		mFilter_dynamic.addAction("CARSETTLEMENTANDEVALUATIONACTIVITY");
		registerReceiver(dynamicReceiver, mFilter_dynamic);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dynamicReceiver);
		super.onDestroy();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;

		default:
			break;
		}

	}

	private void getOrderDriverList() {
		// Emptying the list and adapter first blanks the screen while the request runs, so a
		// reload never shows old rows next to new ones; adding the now empty list adds nothing.
		driverList.clear();
		driverListAdapter.clear();
		driverListAdapter.addAll(driverList);
		driverListAdapter.notifyDataSetChanged();
		AjaxParams param = new AjaxParams();
		param.put("fid", fid);
		param.put("userkey", user.getUserkey());
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=OrderDrv", param, new SimpleFzHttpListener(this) {
			public void onSuccess(Object t) {
				super.onSuccess(t);
				driverList = (ArrayList<DriverEntity>) t;
				driverListAdapter.addAll(driverList);
				driverListAdapter.notifyDataSetChanged();
			}
		}, DriverEntity.class);
	}

	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only this action reloads the drivers.
			if (intent.getAction().equals("CARSETTLEMENTANDEVALUATIONACTIVITY")) {
				getOrderDriverList();
			}
		}
	};

}
