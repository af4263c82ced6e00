// 替身：百度定位 SDK 的定位客户端，代替设备定位。
// 位置取自系统属性 stub.lat / stub.lng（bd09ll，默认北京天安门），每次定位时重读；
// 值不是数字时当作定位失败（经纬度 4.9E-324，无地址）。城市、街道、地址取自地点表里最近的地点（50 公里内）。
// 结果在主线程交给监听者：扫描间隔不足 1000 毫秒时每次 start() 定位一次，否则每隔一个间隔定位一次直到 stop()。
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.Places;

public class LocationClient {

	private static final double NONE = Double.MIN_VALUE;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
		}
	};

	/**
	 * The context is ignored, whereas Baidu's client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started && option.scanSpan >= 1000) {
			return;
		}
		started = true;
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private BDLocation locate() {
		double lat, lng;
		try {
			lat = Double.parseDouble(System.getProperty("stub.lat", "39.915119"));
			lng = Double.parseDouble(System.getProperty("stub.lng", "116.403963"));
		} catch (NumberFormatException e) {
			return new BDLocation(NONE, NONE, null, null, null);
		}
		List<Places.Place> near = Places.near(new LatLng(lat, lng), 50000);
		boolean needAddress = option.isNeedAddress || "all".equals(option.addrType);
		if (near.isEmpty() || !needAddress) {
			return new BDLocation(lat, lng, null, null, null);
		}
		Places.Place p = near.get(0);
		return new BDLocation(lat, lng, p.city, p.street, p.address);
	}
}
