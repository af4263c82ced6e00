/*
 * Runs a location client with a 30-second scan span and posts each usable fix, with the user's key
 * and the current time, to the GPS upload action. onCreate builds and configures the client,
 * onStartCommand resolves the key and starts the client the first time, each fix goes through
 * upload, and onDestroy stops the client. The key is shared state that each start command can
 * replace.
 */
package com.fz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 司机空闲时定时上传当前位置（GpsUplad），服务停止时停止定位
 */
public class GpsUpladService extends Service {
	private static final int SPAN = 30 * 1000;	//上传间隔
	private LocationClient mLocationClient;
	private String userkey;
	/**
	 * Keeps further start commands from starting the client again; they only refresh the key.
	 */
	private boolean isStart;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				upload(location);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(SPAN);
		mLocationClient.setLocOption(option);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The key comes from the intent's userKey extra, else from the first stored
		// UserInfoEntity; with neither, the service stops itself. A null intent goes straight to
		// the stored users.
		String key = intent == null ? null : intent.getStringExtra("userKey");
		if (key == null) {
			List<UserInfoEntity> users = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
			if (users.size() > 0) {
				key = users.get(0).getUserkey();
			}
		}
		if (key == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		userkey = key;
		if (!isStart) {
			isStart = true;
			mLocationClient.start();
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void upload(BDLocation location) {
		// 跳过无效定位
		if (location.getLatitude() < 1 || location.getLongitude() < 1) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("userkey", userkey);
		// Local time at upload, in the default locale and time zone, not the time of the fix.
		params.put("dtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Longitude first, joined by a bar: longitude 120.5 and latitude 30.25 give 120.5|30.25.
		params.put("gpslist", location.getLongitude() + "|" + location.getLatitude());
		// Every callback is empty, so the outcome of each post is ignored.
		FzHttpRequest.getInstance().post(ServiceUtil.GPSUPLAD_ACTION, params, new FzHttpListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		}, null);
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}
}
