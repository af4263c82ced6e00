/*
 * Shows a driver's grabbable orders for one selected day and lets the driver move between days.
 * Every date change (arrows, picker, today button, pull gestures, the refresh broadcast, becoming
 * visible again) ends in getOrdersByDate, which stores the date in the hosting
 * DriverOrderActivity, posts the user key and date, and fills the list. When orders arrive, a
 * location service is bound once to get the driver's position. Each order then gets its distance
 * to its start point and the list is redrawn. initData must run before any reload because it
 * creates the adapter, the order list and the service connection.
 */
package com.fz.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fz.activity.DriverOrderActivity;
import com.fz.activity.GrabASingleActivity;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.bean.DriverRobOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.service.GetDriverCurrentLocationService;
import com.fz.util.SelectTimeUtil;
import com.fz.view.MyScrollView;
import com.fz.youtu.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DriverRobOrdersFragment extends BaseFragment {
	@ViewInject(id = R.id.pullViewRob)
	private PullToRefreshListView pullView;
	/**
	 * Pulling this view down moves to the previous day and pulling up moves to the next day.
	 */
	private MyScrollView scrollView;
	private QuickAdapter<DriverRobOrderEntity> pullListAdapter;
	/**
	 * Shown while waiting for a location fix; both service callbacks dismiss it.
	 */
	protected FzProgressDialog pro;
	/**
	 * Backs both the adapter and item clicks; onSuccess replaces it with the response list, and
	 * the location callback writes distances into its entries in place.
	 */
	private List<DriverRobOrderEntity> orders;
	/**
	 * Kept in "yyyy-MM-dd" form because getNextDay and getDay parse it with that pattern.
	 */
	private String currentDate;
	private TextView timeValue;
	private ImageView earlyDay;
	private ImageView nextDay;
	private Button today;
	private View emptyView;
	private ServiceConnection serviceConnection;
	/**
	 * True from a successful bindService until a callback unbinds; onDestroy checks it so the
	 * service is unbound and stopped only while still bound.
	 */
	private boolean serviceIsBind;
	private double longitude, latitude;
	/**
	 * 动态广播
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the one added to the filter in initData; the refresh reloads
			// the date already shown.
			if (intent.getAction().equals("REFRESHDRIVEROBLIST")) {
				getOrdersByDate(currentDate);
			}
		}
	};

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driver_rob_orders,
				container, false);
		timeValue = (TextView) view.findViewById(R.id.timeValue);
		earlyDay = (ImageView) view.findViewById(R.id.retreat);
		nextDay = (ImageView) view.findViewById(R.id.retreats);
		today = (Button) view.findViewById(R.id.today);
		pullView = (PullToRefreshListView) view.findViewById(R.id.pullViewRob);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		emptyView = view.findViewById(R.id.emptyView);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		scrollView.setLoadingDrawable(null);
		pro = new FzProgressDialog(getActivity());
		pro.setShowMessage("正在计算距离...");
		DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
		// With no date stored in the activity yet, today is used and written back, so
		// onHiddenChanged later reads the same date.
		if (orderActivity.getSelectTime() == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			currentDate = dateFormat.format(date);
			orderActivity.setSelectTime(currentDate);
		} else {
			currentDate = orderActivity.getSelectTime();
		}
		timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
		pullListAdapter = new QuickAdapter<DriverRobOrderEntity>(getActivity(),
				R.layout.item_orderlist) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					DriverRobOrderEntity item) {
				// One formatter serves all numbers, so its pattern is switched to two decimals for
				// kilometres and must be reset to "#0" before the price is formatted.
				DecimalFormat df = new DecimalFormat("#0");
				helper.setText(R.id.departTime, "发车时间："
						+ item.getFstarttime());
				helper.setText(R.id.title, item.getFtitle());
				helper.setText(R.id.riseAddress, item.getFstartPoint());
				helper.setText(R.id.stopAddress, item.getFendPoint());
				// Status 1 gets one icon; every other status value gets the other.
				if (item.getFstatus() == 1) {
					helper.setImageResource(R.id.robType,
							R.drawable.mayrob_ic);
				} else {
					helper.setImageResource(R.id.robType,
							R.drawable.await_ic);
				}
				double distanceValue = item.getFdistance();
				String distance;
				// Up to 1000 the value is shown as whole metres (850 gives "距您850米"); above it,
				// kilometres with two decimals (2346 gives "距您2.35公里").
				if (distanceValue <= 1000) {
					distance = "距您" + df.format(distanceValue) + "米";
				} else {
					df.applyPattern("#0.00");
					distance = "距您" + df.format(distanceValue / 1000)
							+ "公里";
				}
				helper.setText(R.id.distance, distance);
				df.applyPattern("#0");
				helper.setText(R.id.price, "估价 :" + df.format(item.getFFPAmt())
						+ "元");
			}
		};
		orders = new ArrayList<DriverRobOrderEntity>();
		pullView.setAdapter(pullListAdapter);
		// Both callbacks end the lookup the same way: unbind, stop the service, dismiss the dialog
		// and clear the bound flag.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(),
						GetDriverCurrentLocationService.class);
				getActivity().unbindService(serviceConnection);
				getActivity().stopService(intent);
				pro.dismiss();
				serviceIsBind = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast requires the service's onBind to return its LocalBinder.
				GetDriverCurrentLocationService currentLocationService = ((GetDriverCurrentLocationService.LocalBinder) service)
						.getService();
				currentLocationService
						.setGetLocationListener(new GetDriverCurrentLocationService.OnGetLocationListener() {
							@Override
							public void getLocation(BDLocation bdLocation) {
								// The service is unbound and stopped on the first fix, so each
								// list load computes distances from a single position.
								longitude = bdLocation.getLongitude();
								latitude = bdLocation.getLatitude();
								Intent intent = new Intent(getActivity()
										.getApplicationContext(),
										GetDriverCurrentLocationService.class);
								getActivity().unbindService(serviceConnection);
								getActivity().stopService(intent);
								pro.dismiss();
								serviceIsBind = false;
								DecimalFormat df = new DecimalFormat("#0");
								// The start point's y value is used as latitude and x as
								// longitude; the straight-line distance in metres is rounded to a
								// whole number through "#0" and parsed back into a double.
								for (DriverRobOrderEntity entity : orders) {
									double fstartpointx = entity
											.getFstartpointx();
									double fstartpointy = entity
											.getFstartpointy();
									// 两点间直线距离(单位：米)
									double distance = DistanceUtil
											.getDistance(
													new LatLng(fstartpointy,
															fstartpointx),
													new LatLng(latitude,
															longitude));
									entity.setFdistance(Double.valueOf(df
											.format(distance)));
								}
								// The adapter is updated through runOnUiThread so it is touched on
								// the main thread whichever thread delivers the fix.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pullListAdapter.clear();
										pullListAdapter.addAll(orders);
										pullListAdapter.notifyDataSetChanged();
									}
								});
							}
						});
			}
		};
		// The first load runs only after the adapter, the order list and the connection exist,
		// since getOrdersByDate and onSuccess use all three.
		getOrdersByDate(currentDate);

		// 注册动态广播
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("REFRESHDRIVEROBLIST");
		// Paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(dynamicReceiver, filter_dynamic);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again, the date stored in the activity is adopted, because it may
		// have changed while this fragment was hidden.
		if (!hidden) {
			DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
			currentDate = orderActivity.getSelectTime();
			timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
			getOrdersByDate(currentDate);
		}
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		timeValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectTimeUtil util = new SelectTimeUtil(getActivity(),
						new OnConfrimListener() {
							@Override
							public void confirm(String result) {
								// The picker result is split on "-" and month and day are
								// zero-padded (month "3" becomes "03") so currentDate keeps the
								// "yyyy-MM-dd" form the parsers need.
								String[] strs = result.split("-");
								if (strs[1].length() < 2) {
									strs[1] = "0" + strs[1];
								}
								if (strs[2].length() < 2) {
									strs[2] = "0" + strs[2];
								}
								currentDate = strs[0] + "-" + strs[1] + "-"
										+ strs[2];
								timeValue.setText(currentDate + "("
										+ getDay(currentDate) + ")");
								getOrdersByDate(currentDate);
							}
						}, true);
				util.showDateTimePicker();
			}
		});
		earlyDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves one day back from the shown date, not from today.
				currentDate = getNextDay(-1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		nextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentDate = getNextDay(1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<LinearLayout>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<LinearLayout> refreshView) {
				// onRefreshComplete is called right away because the request is asynchronous; the
				// gesture ends before the new list arrives.
				currentDate = getNextDay(-1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
				scrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<LinearLayout> refreshView) {
				currentDate = getNextDay(1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
				scrollView.onRefreshComplete();
			}
		});
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resets to the device's current date, as initData does when the activity has no
				// date.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				currentDate = dateFormat.format(date);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The offset of one skips the header row the pull-to-refresh list places before
				// the data rows.
				DriverRobOrderEntity entity = orders.get(position - 1);
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), GrabASingleActivity.class);
				// The order's id is passed under the "fvsdid" key for the grab screen.
				intent.putExtra("fvsdid", entity.getFid());
				startActivity(intent);
			}
		});
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the same date; the refresh indicator is stopped in onSuccess or
				// onFailure.
				getOrdersByDate(currentDate);
			}
		});
	}

	// 按偏移天数计算相对当前日期的日期
	private String getNextDay(int dayOffset) {
		// Steps from currentDate by dayOffset days and returns the result as "yyyy-MM-dd".
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormat.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// A lenient Calendar rolls an out-of-range day into the neighbouring month, so day 31 plus
		// one becomes the 1st of the next month and day 1 minus one becomes the last day of the
		// previous month.
		c.set(Calendar.DATE, day + dayOffset);
		return dateFormat.format(c.getTime());
	}

	// 获取日期为星期几
	private String getDay(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the array;
		// Sunday maps to index 0, "周日".
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * 获取列表
	 */
	private void getOrdersByDate(final String fdate) {
		DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
		// currentDate is stored rather than fdate; every caller passes currentDate, so both hold
		// the same value.
		orderActivity.setSelectTime(currentDate);
		// The old day's rows are cleared and the empty view shown before the request, so stale
		// orders never appear under the new date; only a non-empty result hides the empty view.
		orders.clear();
		pullListAdapter.clear();
		pullListAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.VISIBLE);
		AjaxParams ajaxParams = new AjaxParams();
		// The user key comes from the first locally stored UserInfoEntity, so at least one stored
		// user is required.
		UserInfoEntity userInfoEntity = FinalDb.create(getActivity()).findAll(
				UserInfoEntity.class).get(0);
		ajaxParams.put("userkey", userInfoEntity.getUserkey());
		ajaxParams.put("fdate", currentDate);
		FzHttpRequest
				.getInstance()
				.post("https://api.example:2014/bjyt.ashx?action=dServiceList",
						ajaxParams, new SimpleFzHttpListener(getActivity()) {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								// 已换了日期的请求，其结果不再显示
								if (!fdate.equals(currentDate)) {
									return;
								}
								// Replacing orders here means the distance pass and item clicks
								// both work on the newly fetched list.
								orders = (ArrayList<DriverRobOrderEntity>) t;
								pullListAdapter.clear();
								pullListAdapter.addAll(orders);
								pullListAdapter.notifyDataSetChanged();
								pullView.onRefreshComplete();
								// The location lookup starts only when there are orders; with an
								// empty result the empty view stays visible and no service is
								// bound.
								if (orders != null && orders.size() > 0) {
									emptyView.setVisibility(View.GONE);
									// 定位后计算到各单出发地的距离
									pro.show();
									// BIND_AUTO_CREATE creates the service if needed; the return
									// value records whether the binding succeeded.
									serviceIsBind = getActivity().bindService(new Intent(getActivity().getApplicationContext(),
											GetDriverCurrentLocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// The refresh indicator is stopped on failure too, otherwise the
								// list would stay in its refreshing state.
								pullView.onRefreshComplete();
							}
						}, DriverRobOrderEntity.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is always unregistered, but the service is unbound and stopped only if a
		// location lookup is still in progress.
		getActivity().unregisterReceiver(dynamicReceiver);
		if (serviceIsBind) {
			getActivity().unbindService(serviceConnection);
			Intent intent = new Intent(getActivity().getApplicationContext(),
					GetDriverCurrentLocationService.class);
			getActivity().stopService(intent);
		}
	}
}
