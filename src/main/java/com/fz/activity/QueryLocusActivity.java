/*
 * Plots a trip on a Baidu map. initData sets up the map, converts the "points" extra into LatLng
 * values and reads "status". initMap then clears the map, adds start and end markers chosen by
 * status, centres on the first point and draws the path as a green polyline.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.Locus;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;

public class QueryLocusActivity extends YtActivity {
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;

	private BaiduMap mBaiduMap;

	private int status;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_query_locus);
	}

	protected void initData() {
		super.initData();
		title.setText("地图");
		// Must run before initMap, which needs mBaiduMap.
		InitMapView();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra must hold an ArrayList of Locus; each entry's y is used as latitude and x as
		// longitude.
		ArrayList<Locus> locusList = (ArrayList<Locus>) bundle.get("points");
		status = bundle.getInt("status");
		points = new ArrayList<LatLng>();
		LatLng point = null;
		if (locusList.size() > 0) {
			for (Locus locus : locusList) {
				point = new LatLng(locus.getY(), locus.getX());
				points.add(point);
			}
		}
		initMap();
	}

	protected void initEvent() {
		super.initEvent();
		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private ArrayList<LatLng> points;

	// 画轨迹
	private void DrawLines() {
		OverlayOptions ooPolyline = new PolylineOptions().width(4)
				.color(Color.GREEN).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	// 按状态显示起点、终点标记并画出轨迹
	private void initMap() {
		// An empty point list makes points.get(0) throw, and the empty catch then leaves the map
		// without markers or path.
		try {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.start_ic);
			OverlayOptions option = new MarkerOptions()
					.position(points.get(0)).icon(bitmap);

			BitmapDescriptor bitmap2 = BitmapDescriptorFactory
					.fromResource(R.drawable.stop2_ic);
			OverlayOptions option2 = new MarkerOptions()
					.position(points.get(points.size() - 1)).icon(bitmap2);
			// 在地图上添加Marker，并显示

			mBaiduMap.clear();
			// Status 1 shows both markers, 2 only the start, 3 only the end, and any other value
			// none; the path is drawn in every case.
			if (status == 1) {
				mBaiduMap.addOverlay(option);
				mBaiduMap.addOverlay(option2);
			} else if (status == 2) {
				mBaiduMap.addOverlay(option);
			} else if (status == 3) {
				mBaiduMap.addOverlay(option2);
			}

			// The camera centres on the first point at zoom 18, inside the 10 to 20 range set in
			// InitMapView.
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(points.get(0)).zoom(18).build();

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);

			mBaiduMap.setMapStatus(mMapStatusUpdate);
			DrawLines();
		} catch (Exception e) {
		}

	}

	private void InitMapView() {
		mBaiduMap = mMapView.getMap();
		// Limits zooming to levels 10 through 20.
		mBaiduMap.setMaxAndMinZoomLevel(10, 20);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}
}
