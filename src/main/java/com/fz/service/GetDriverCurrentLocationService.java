/*
 * Starts a location client the first time the service is bound and passes the first fix to a
 * listener at most once. The fix and the listener can arrive in either order, and whichever comes
 * second calls deliver, which checks both under the service's lock and marks the delivery done.
 * Callers bind, take the service from LocalBinder.getService, then call setGetLocationListener.
 * The client keeps running after delivery until onDestroy stops it.
 */
package com.fz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 绑定后定位一次，把第一个定位结果交给监听者（只交一次）
 */
public class GetDriverCurrentLocationService extends Service {
	private final LocalBinder binder = new LocalBinder();
	private LocationClient mLocationClient;
	private OnGetLocationListener getLocationListener;
	private BDLocation firstLocation;	//监听者设置前先保存
	/**
	 * Set once the listener has been called; later fixes and later listeners get nothing.
	 */
	private boolean delivered;

	public class LocalBinder extends Binder {
		public GetDriverCurrentLocationService getService() {
			return GetDriverCurrentLocationService.this;
		}
	}

	public interface OnGetLocationListener {
		void getLocation(BDLocation location);
	}

	public void setGetLocationListener(OnGetLocationListener getLocationListener) {
		this.getLocationListener = getLocationListener;
		deliver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding can happen more than once; the null check keeps a single client with a single
		// registered callback.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					synchronized (GetDriverCurrentLocationService.this) {
						if (firstLocation == null) {
							firstLocation = location;
						}
					}
					deliver();
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
		return binder;
	}

	private void deliver() {
		OnGetLocationListener listener;
		synchronized (this) {
			if (delivered || firstLocation == null || getLocationListener == null) {
				return;
			}
			delivered = true;
			listener = getLocationListener;
		}
		// The callback runs after the lock is released.
		listener.getLocation(firstLocation);
	}

	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
