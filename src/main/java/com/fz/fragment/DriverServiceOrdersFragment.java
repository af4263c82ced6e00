/*
 * Shows the driver's service orders for one selected day and lets the driver move back or forward
 * a day, pick a date, jump to today, or reload. The chosen day is kept in currentDate as
 * yyyy-MM-dd and copied into the hosting DriverOrderActivity, so the day survives switching to and
 * from this fragment. Each date change updates the label with the weekday and calls
 * getOrdersByDate. That method empties the list, posts the user key and date, and fills the
 * adapter only if the reply still matches the shown day. Tapping a row opens the detail screen for
 * that order.
 */
package com.fz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.activity.DriverAcceptedOrderDetailActivity;
import com.fz.activity.DriverOrderActivity;
import com.fz.activity.YouTuApplication;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.bean.ServiceOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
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

public class DriverServiceOrdersFragment extends BaseFragment {
	/**
	 * Held as yyyy-MM-dd, the pattern that getNextDay and getDay parse and that the request sends
	 * as fdate.
	 */
	private String currentDate;
	private QuickAdapter<ServiceOrderEntity> pullListAdapter;
	@ViewInject(id = R.id.pullViewRob)
	private PullToRefreshListView pullView;
	private SparseArray<View> views;
	private TextView timeValue;
	/**
	 * Last accepted reply, in the same order as the adapter rows, so the item click can index into
	 * it.
	 */
	private List<ServiceOrderEntity> orders;
	private ImageView earlyDay;
	private ImageView nextDay;
	private MyScrollView scrollView;
	private View emptyView;
	private Button today;

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driver_rob_orders, container, false);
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
	public void onResume() {
		YouTuApplication application = (YouTuApplication) getActivity().getApplicationContext();
		boolean driverOrdersAreChanged = application.isDriverMyOrdersIsChanged();
		// The application flag marks the driver's orders as changed elsewhere; it is cleared after
		// the reload so the next resume does not fetch again.
		if (driverOrdersAreChanged) {
			getOrdersByDate(currentDate);
			application.setDriverMyOrdersIsChanged(false);
		}
		super.onResume();
	}

	@Override
	protected void initData() {
		super.initData();
		scrollView.setLoadingDrawable(null);
		DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
		// With no day stored on the activity yet, today is used and stored there so other
		// fragments of the activity share it.
		if (orderActivity.getSelectTime() == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			currentDate = dateFormat.format(date);
			orderActivity.setSelectTime(currentDate);
		} else {
			currentDate = orderActivity.getSelectTime();
		}
		// The label shows the date followed by its weekday name in parentheses.
		timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
		pullListAdapter = new QuickAdapter<ServiceOrderEntity>(getActivity(), R.layout.item_servicelist) {

			@Override
			protected void convert(BaseAdapterHelper helper, ServiceOrderEntity entity) {
				// fstartTime must match this full pattern; only hour and minute are shown, and on
				// a parse failure the departure text is not set for that row.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try {
					Date date = dateFormat.parse(entity.getFstartTime());
					SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
					helper.setText(R.id.departTime, "发车时间：" + timeFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.title, entity.getFtitle());
				helper.setText(R.id.riseAddress, entity.getFstartPoint());
				helper.setText(R.id.stopAddress, entity.getFendPoint());
				// Maps each known status code to its label; any other code leaves robType as it
				// was.
				if (entity.getFstatus() == 0) {
					helper.setText(R.id.robType, "待就位");
				} else if (entity.getFstatus() == 10) {
					helper.setText(R.id.robType, "待开工");
				} else if (entity.getFstatus() == 11) {
					helper.setText(R.id.robType, "待完工");
				} else if (entity.getFstatus() == 15) {
					helper.setText(R.id.robType, "待核算");
				} else if (entity.getFstatus() == 20) {
					helper.setText(R.id.robType, "待结账");
				} else if (entity.getFstatus() == 30) {
					helper.setText(R.id.robType, "待评价");
				} else if (entity.getFstatus() == 60) {
					helper.setText(R.id.robType, "已取消");
				}
				// Always two decimals, e.g. 5 becomes "5.00" and 0.5 becomes "0.50".
				DecimalFormat df = new DecimalFormat("#0.00");
				helper.setText(R.id.price, "￥  " + df.format(entity.getFbaseAmt()));
			}

		};
		// Created before the first fetch because getOrdersByDate clears it.
		orders = new ArrayList<ServiceOrderEntity>();

		pullView.setAdapter(pullListAdapter);
		getOrdersByDate(currentDate);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
			// Another fragment may have changed the activity's day while this one was hidden, so
			// it is read again and the list refetched.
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
			public void onClick(View view) {
				SelectTimeUtil selectTime = new SelectTimeUtil(getActivity(), new OnConfrimListener() {
					@Override
					public void confirm(String result) {
						// pad month and day to two digits
						String[] strs = result.split("-");
						// Pads a one-digit month or day, e.g. month "3" and day "7" become "03"
						// and "07", so currentDate keeps the yyyy-MM-dd form that the parsers and
						// the onSuccess date comparison expect.
						if (strs[1].length() < 2) {
							strs[1] = "0" + strs[1];
						}
						if (strs[2].length() < 2) {
							strs[2] = "0" + strs[2];
						}
						currentDate = strs[0] + "-" + strs[1] + "-" + strs[2];
						timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
						getOrdersByDate(currentDate);
					}
				}, true);
				selectTime.showDateTimePicker();
			}
		});
		earlyDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentDate = getNextDay(-1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		nextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentDate = getNextDay(+1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<LinearLayout>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
				// Pulling down steps one day back and pulling up one day forward; the indicator is
				// closed at once because the fetch runs asynchronously and does not report back to
				// this scroll view.
				currentDate = getNextDay(-1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
				scrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
				currentDate = getNextDay(+1);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
				scrollView.onRefreshComplete();
			}
		});
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				currentDate = dateFormat.format(date);
				timeValue.setText(currentDate + "(" + getDay(currentDate) + ")");
				getOrdersByDate(currentDate);
			}
		});
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's first position is taken by the pull-to-refresh header
				ServiceOrderEntity entity = orders.get(position - 1);
				Intent intent = new Intent(getActivity().getApplicationContext(), DriverAcceptedOrderDetailActivity.class);
				// The order id is passed as a string extra under "fvsdid".
				intent.putExtra("fvsdid", entity.getFvsdid() + "");
				startActivity(intent);
			}
		});
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the same day; the list's refresh indicator is closed in onSuccess or
				// onFailure.
				getOrdersByDate(currentDate);
			}
		});
	}

	// currentDate moved by the given number of days
	private String getNextDay(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormat.parse(currentDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		calendar.setTime(date);
		int day = calendar.get(Calendar.DATE);
		// Calendar is lenient by default, so overflowing the day rolls the month, e.g. day 31 plus
		// 1 becomes the first of the next month, and day 1 minus 1 becomes the last day of the
		// previous month.
		calendar.set(Calendar.DATE, day + dayOffset);
		return dateFormat.format(calendar.getTime());
	}

	private String getDay(String d) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
		// to 6 into weekDays.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * The date argument is captured for the stale-reply check in onSuccess, while the request
	 * itself sends currentDate; every caller passes currentDate.
	 */
	private void getOrdersByDate(final String date) {
		DriverOrderActivity orderActivity = (DriverOrderActivity) getActivity();
		orderActivity.setSelectTime(currentDate);
		orders.clear();
		pullListAdapter.clear();
		pullListAdapter.notifyDataSetChanged();
		// The empty view stays visible until a non-empty reply hides it, so a failed or empty
		// fetch leaves it shown.
		emptyView.setVisibility(View.VISIBLE);
		AjaxParams ajaxParams = new AjaxParams();
		FinalDb db = FinalDb.create(getActivity());
		// Needs at least one stored UserInfoEntity; the first one supplies the user key, and with
		// none stored get(0) throws.
		ajaxParams.put("userkey", db.findAll(UserInfoEntity.class).get(0).getUserkey());
		ajaxParams.put("fdate", currentDate);
		FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=VSDList", ajaxParams, new SimpleFzHttpListener(getActivity()) {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// a reply for a day no longer shown is dropped
				if (!date.equals(currentDate)) {
					return;
				}
				// Stale replies return before this, so the refresh indicator is only closed for
				// the day still shown.
				pullView.onRefreshComplete();
				orders.clear();
				// The reply replaces the list object; the cast relies on ServiceOrderEntity.class
				// being passed to post to shape the parsed result.
				orders = (List<ServiceOrderEntity>) t;
				// An empty reply keeps the empty view visible.
				if(orders.size()>0){
					emptyView.setVisibility(View.GONE);
				}
				pullListAdapter.clear();
				pullListAdapter.addAll(orders);
				pullListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the list stays cleared from the start of getOrdersByDate, and only
				// the refresh indicator is closed.
				pullView.onRefreshComplete();
			}
		}, ServiceOrderEntity.class);
	}
}
