/*
 * One pager page listing a driver's service orders in an expandable list grouped by service date,
 * or a centred placeholder text when the list is null or empty. The view is built once in the
 * constructor, and getView returns it unchanged.
 */
package com.fz.item;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fz.adapter.DriverServiceOrderExpandableListAdapter;
import com.fz.bean.ServiceOrderEntity;
import com.fz.view.SYBViewPagerCotroller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机服务单的一页：按服务日期分组，组内为当天的服务单
 */
public class DriverServiceOrderChildView extends SYBViewPagerCotroller {
	private final String title;
	private final View view;

	public DriverServiceOrderChildView(Activity activity, String title, List<ServiceOrderEntity> orders) {
		super(activity);
		this.title = title;
		if (orders == null || orders.isEmpty()) {
			TextView empty = new TextView(activity);
			empty.setGravity(Gravity.CENTER);
			empty.setText("暂无服务单");
			view = empty;
			return;
		}
		// LinkedHashMap keeps the dates in first-seen order, matching the groups list; e.g. dates
		// A, B, A produce groups [A, B] with children [1st, 3rd] and [2nd].
		Map<String, List<ServiceOrderEntity>> days = new LinkedHashMap<String, List<ServiceOrderEntity>>();
		List<ServiceOrderEntity> groups = new ArrayList<ServiceOrderEntity>();
		for (ServiceOrderEntity order : orders) {
			List<ServiceOrderEntity> day = days.get(order.getFsrvDate());
			if (day == null) {
				day = new ArrayList<ServiceOrderEntity>();
				days.put(order.getFsrvDate(), day);
				// The first order seen for each date stands for its group header.
				groups.add(order);
			}
			day.add(order);
		}
		ExpandableListView list = new ExpandableListView(activity);
		list.setGroupIndicator(null);
		list.setAdapter(new DriverServiceOrderExpandableListAdapter(activity, groups,
				new ArrayList<List<ServiceOrderEntity>>(days.values())));
		// Every group starts expanded.
		for (int i = 0; i < groups.size(); i++) {
			list.expandGroup(i);
		}
		view = list;
	}

	@Override
	public void onshow() {
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
