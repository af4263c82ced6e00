/*
 * Shows a driving route on a Baidu map between start and stop coordinates taken from the launching
 * Intent, with address labels and, for one trip type, a list of place names. initView reads the
 * extras, fills the labels, creates a RoutePlanSearch with this activity as its listener and
 * starts one driving search. The result arrives later in onGetDrivingRouteResult, which shows the
 * distance in whole kilometres and draws the first returned route with custom start and end
 * markers. The lifecycle methods pass resume, pause and destroy on to the MapView, and onDestroy
 * also releases the search module.
 */
package com.fz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.MyNearEntity;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;

public class TravelPathActivity extends YtActivity implements
		OnGetRoutePlanResultListener {

	private MapView mMapView = null;	// 地图View
	private BaiduMap mBaidumap = null;
	/**
	 * Set to the first route line of the latest successful driving search.
	 */
	RouteLine route = null;
	// 驾车路线覆盖物
	OverlayManager routeOverlay = null;
	/**
	 * 搜索相关
	 */
	RoutePlanSearch mSearch = null;	// 搜索模块
	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.route1)
	private TextView route1;
	@ViewInject(id=R.id.startAdd)
	private TextView startAdd;
	@ViewInject(id=R.id.stopAdd)
	private TextView stopAdd;
	@ViewInject(id=R.id.path)
	private TextView path;

	boolean useDefaultIcon = false;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_travel_path);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_head:
				finish();
				break;

			}
	}

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("行程路径");
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		if(getIntent().getExtras().containsKey("type")){
			if(getIntent().getStringExtra("type").equals("国内自由行")){
				path.setVisibility(View.VISIBLE);
				ArrayList<MyNearEntity> nearList = (ArrayList<MyNearEntity>) getIntent().getSerializableExtra("NearList");
				// Names are joined with a blank line between them, so A, B, C become
				// "A\n\nB\n\nC"; if the first name is empty, temp is still "" and the next name
				// gets no separator.
				String temp = "";
				for (int i = 0; i < nearList.size(); i++) {
					if(temp.equals("")){
						temp+=nearList.get(i).getFname();
					}else{
						temp+="\n\n"+nearList.get(i).getFname();
					}
				}
				path.setText(temp);
			}
		}
		// Missing coordinate extras default to 0, so a request with no coordinates also counts as
		// start equals stop; only the label changes and the search below still runs.
		if(getIntent().getDoubleExtra("starty", 0)==getIntent().getDoubleExtra("stopy", 0)&&getIntent().getDoubleExtra("startx", 0)==getIntent().getDoubleExtra("stopx", 0)){
			route1.setText("参考路径（该订单没有可查看的参考路径）");
		}else{
			route1.setText("参考路径");
		}
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		    	// 设置起终点信息
		        LatLng startPoint = new LatLng(getIntent().getDoubleExtra("starty", 0), getIntent().getDoubleExtra("startx", 0));
				LatLng stopPoint = new LatLng(getIntent().getDoubleExtra("stopy", 0), getIntent().getDoubleExtra("stopx", 0));
		    	PlanNode stNode = PlanNode.withLocation(startPoint);
				PlanNode enNode = PlanNode.withLocation(stopPoint);
				// The search is asynchronous; its outcome is delivered to onGetDrivingRouteResult
				// on this listener.
				mSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
		    
		startAdd.setText("  "+getIntent().getStringExtra("startAdd"));
		// For these two trip types the stop label repeats the start address, and the stopAdd extra
		// is not read.
		if(getIntent().getExtras().containsKey("type")&&(getIntent().getStringExtra("type").equals("国内自由行")||getIntent().getStringExtra("type").equals("旅游包车"))){
			stopAdd.setText("  "+getIntent().getStringExtra("startAdd"));
		}else{
		stopAdd.setText("  "+getIntent().getStringExtra("stopAdd"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has to be resumed and paused along with the activity.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 释放检索与地图
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// A null result or any error code other than NO_ERROR ends here with a not-found toast.
		if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
		if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Integer division truncates, so 12,345 metres shows as 12 km and any route under
			// 1,000 metres shows as 0.
			int nowdistance=drivingRouteResult.getRouteLines().get(0).getDistance()/1000;
				Toast.makeText(this, nowdistance+"公里", Toast.LENGTH_LONG).show();
				route = drivingRouteResult.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaidumap);
				routeOverlay = overlay;
				// The overlay is registered as the map's marker click listener so that it receives
				// clicks on its own markers.
				mBaidumap.setOnMarkerClickListener(overlay);
				overlay.setData(drivingRouteResult.getRouteLines().get(0));
				overlay.addToMap();
				// Moves the camera so the whole route fits on screen.
				overlay.zoomToSpan();
		}
	}

		/**
		 * Route overlay that swaps the default start and end markers for the app's icon_st and
		 * icon_en drawables.
		 */
		private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
			public MyDrivingRouteOverlay(BaiduMap baiduMap) {
				super(baiduMap);
			}

			@Override
			public BitmapDescriptor getStartMarker() {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}

			@Override
			public BitmapDescriptor getTerminalMarker() {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
		}

}
