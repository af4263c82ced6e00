/*
 * Shows the logged-in driver's service orders as four titled pages in a pager, one page per status
 * code. Loading is a chain: getServiceOrders(0) posts a request for the first status, and each
 * successful reply builds that page's view and then requests the next index. At index 3 all pages
 * are handed to the pager. A refresh broadcast or a new intent clears the pages and restarts the
 * chain, and the shared loads counter lets replies from an older chain be dropped.
 */
package com.fz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.ServiceOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.DriverServiceOrderChildView;
import com.fz.listener.FzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.view.CustomTextView;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.view.TitleViewPager;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机服务单
 */
public class DriverServiceOrdersActivity extends YtActivity implements View.OnClickListener{

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.SYBPager)
	private TitleViewPager myviewpager;
	private List<ServiceOrderEntity> entities;
	private FzProgressDialog pro;
	private ArrayList<SYBViewPagerCotroller> views;
	private int loads;// 加载的次数，重新加载后旧的应答不再用
	/**
	 * indexs and titles are parallel arrays: page i sends indexs[i] as fstatus and is labelled
	 * titles[i], and the last page sends -1.
	 */
	private int indexs[] = new int[] { 3, 2, 1 , -1};
	private String[] titles = new String[] { "待结账", "待核算", "待开工", "全部" };
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// These flags let the page show over the lock screen, turn the screen on and keep it on
		// while open.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_driver_service_orders);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// views is only filled by replies, so clearing it first stops a restarted chain from
		// adding four more pages after the old ones.
		views.clear();
		myviewpager.removeAllViews();
		getServiceOrders(0);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// When the screen is off, a bright wake lock taken with ACQUIRE_CAUSES_WAKEUP turns it on,
		// and it is released at once.
		if (!pm.isScreenOn()) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			wl.acquire();
			wl.release();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		
		title.setText("我的服务单");
	}

	@Override
	protected void initData() {
		super.initData();
		
		// views and pro must exist before getServiceOrders(0), which uses both.
		views = new ArrayList<SYBViewPagerCotroller>();
		pro = new FzProgressDialog(this);
		getServiceOrders(0);
		
		//注册广播接收器
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("REFRESHDRIVERORDERLIST");
        registerReceiver(dynamicReceiver, filter_dynamic);
	}
	
	/**动态注册的广播接收器*/
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESHDRIVERORDERLIST")) {
				views.clear();
				myviewpager.removeAllViews();
				getServiceOrders(0);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(dynamicReceiver);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		iv_head.setOnClickListener(this);
	}

	@Override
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
	
	private String amountOfList(List<ServiceOrderEntity> list){
		// Five orders give "(5)", making a title such as "待结账(5)"; an empty list adds nothing.
		return list.size() > 0 ? "(" + list.size() + ")" : "";
	}
	
	private void getServiceOrders(final int index) {
		
		// Only the first step of a chain shows the progress dialog and bumps loads, so all four
		// steps share one load value. For example, a refresh moves loads from 1 to 2, and any
		// reply still holding load 1 is ignored.
		if (index == 0) {
			pro.showProgress();
			loads++;
		}
		final int load = loads;
		
		AjaxParams params = new AjaxParams();
		params.put("fstatus", indexs[index] + "");
		// The userkey comes from the first stored UserInfoEntity; get(0) throws if none is stored.
		params.put("userkey", (FinalDb.create(this)
				.findAll(UserInfoEntity.class).get(0)).getUserkey());
		FzHttpRequest.getInstance().post(
				"https://app.example:2014/bjyt.ashx?action=myVsdList", params,
				new FzHttpListener() {

					@Override
					public void onSuccess(Object result) {
						if (load != loads) {
							return;
						}
						// entities is overwritten by each reply, so it holds only the latest
						// page's list.
						entities = (ArrayList<ServiceOrderEntity>) result;
						views.add(new DriverServiceOrderChildView(
								DriverServiceOrdersActivity.this, titles[index] + amountOfList(entities), entities));
						// Index 3 is the last page: the dialog closes and the pager shows all
						// pages from the first.
						if (index == 3) {
							pro.dismiss();
							myviewpager.setViews(views, 0);
						} else {
							getServiceOrders(index + 1);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable error, int errorCode,
							String message) {
						// A failure ends the chain here, and setViews is not reached for this
						// load.
						pro.dismiss();
					}
				}, ServiceOrderEntity.class);
	}
	
	/**
	 * Builds a new list of the entries in entities whose fstatus equals status, in their original
	 * order. It is empty when none match, and entities must already be loaded.
	 */
	private List<ServiceOrderEntity> getServiceOrdersByType(int status){
		List<ServiceOrderEntity> entitiesOfType =  new ArrayList<ServiceOrderEntity>();
		ServiceOrderEntity entity = null;
		for (int i = 0 ; i < entities.size(); i ++) {
			entity = entities.get(i);
			if (entity.getFstatus() == status) {
				entitiesOfType.add(entity);
			}
		}
		return entitiesOfType;
	}
}
