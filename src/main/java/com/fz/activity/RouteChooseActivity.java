/*
 * Lets the user pick a route for the order whose fid arrives in the launching intent. initView
 * posts that fid, builds a QuickAdapter from the returned RouteChooseEntity list, and attaches it
 * to the pull-to-refresh list. Tapping a row returns the chosen entity to the caller with result
 * code 1 and closes the screen.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RouteChooseEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.youtu.R;

import java.util.ArrayList;

public class RouteChooseActivity extends YtActivity {

	@ViewInject(id = R.id.iv_head)
	private TextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.pullView)
	private PullToRefreshListView pullView;

	private ArrayList<RouteChooseEntity> list;

	private QuickAdapter<RouteChooseEntity> myAdapter;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_route_choose);
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText("路线选择");
		iv_head.setOnClickListener(this);

		AjaxParams params = new AjaxParams();
		// A missing "fid" extra is sent as 0.
		params.put("fid", String.valueOf(getIntent().getIntExtra("fid", 0)));
		FzHttpRequest.getInstance().post("https://api.carpool.example:2014/bjyt.ashx?action=OrderType", params, new SimpleFzHttpListener(this) {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The listener was given RouteChooseEntity.class, and the result is used as a list
				// of those entities. It is kept in a field so the click handler can look rows up
				// by position.
				list = (ArrayList<RouteChooseEntity>) t;
				myAdapter = new QuickAdapter<RouteChooseEntity>(RouteChooseActivity.this, R.layout.item_route_choose_list) {
					@Override
					protected void convert(BaseAdapterHelper helper, RouteChooseEntity item) {
						// Each row shows the route name, the price rendered as text, and the
						// extra-point description.
						helper.setText(R.id.routeName, item.getFname());
						helper.setText(R.id.price, String.valueOf(item.getFprice()));
						helper.setText(R.id.introduce, item.getFextrapointdesc());
					}
				};
				myAdapter.addAll(list);
				pullView.setAdapter(myAdapter);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		}, RouteChooseEntity.class);

		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list view's positions are one ahead of the data list, so position 1 maps to
				// list index 0.
				intent.putExtra("routeEntity", list.get(position - 1));
				RouteChooseActivity.this.setResult(1, intent);
				finish();
			}
		});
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

}
