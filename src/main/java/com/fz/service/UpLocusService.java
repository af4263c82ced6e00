/*
 * Records the device's position while the service runs and uploads it in batches of twelve points.
 * Baidu's LocationClient delivers a fix every five seconds to UserLocationListener, which adds
 * each new, distinct point to the in-memory entities list. Once the list holds twelve points, they
 * are joined into a "lon|lat;" string, saved as an UpLocusGpsEntity in the local FinalDb and
 * passed to sendRequest. sendRequest posts one stored record at a time and, on success, deletes it
 * and moves on to the next stored record. Tracking starts when a client binds with an "fvsdid"
 * extra; after onDestroy, the next fix flushes what was collected.
 */
package com.fz.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DistanceInfo;
import com.fz.bean.UpLocusGpsEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpLocusService extends Service {
	public UserLocationListener userLocationListener;
	public LocationClient mLocationClient;
	private List<UserInfoEntity> users;
	private LocalBinder binder;
	/**
	 * Set in onDestroy; the next location fix then takes the flush branch, and both upload
	 * callbacks call stopListener.stop().
	 */
	private boolean isStop;
	private String fvsdid;
	private String userkey;
	private FinalDb db;
	/**
	 * True while an upload chain is running. It is cleared only when a response finds no stored
	 * records left, so new batches join the running chain instead of starting a second one.
	 */
	private boolean uploading;
	/**
	 * Points collected since the last batch was saved; cleared each time a batch is stored.
	 */
	private List<DistanceInfo> entities;
	private SimpleDateFormat dateFormat;
	private onStopUplocListener stopListener;
	/**
	 * Bound to the thread that constructs the service, and used to delay retries after a failed
	 * upload.
	 */
	private Handler handler = new Handler();

	public UpLocusService() {
	}

	public onStopUplocListener getStopListener() {
		return stopListener;
	}

	public void setStopListener(onStopUplocListener stopListener) {
		this.stopListener = stopListener;
	}

	/**
	 * interface to stop upLocus
	 *
	 */
	public interface onStopUplocListener {
		public void stop();
	}

	/**
	 * Returned from onBind so a client in the same process can reach this instance, for example to
	 * set the stop listener.
	 */
	public class LocalBinder extends Binder{
		public UpLocusService getService(){
			return UpLocusService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e("loc","haha");
		// The system does not recreate the service after killing it, so tracking only starts again
		// through onBind.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("loc","绑定上传坐标服务");
		// Only the first bind that carries an fvsdid, while a user is stored, starts the client;
		// later binds just get the binder. users is filled in onCreate, which runs before onBind.
		if (fvsdid == null && users.size() > 0) {
			if (intent.getExtras().getString("fvsdid") != null) {
				LogUtils.e("loc","开始计时上传坐标服务");
				fvsdid = intent.getExtras().getString("fvsdid");
				// users.size() > 0 was checked above, so the first stored user exists.
				userkey = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class).get(0).getUserkey();
				mLocationClient.start();
			}
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e("loc","解绑上传坐标服务");
		return super.onUnbind(intent);
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	public void onCreate() {
		super.onCreate();
		users = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);// 设置任意点击后取消
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification=mBuilder.build();
		// Runs as a foreground service with notification id 1 so fixes keep arriving; onDestroy
		// removes it.
		startForeground(1, notification);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		uploading = false;
		db = FinalDb.create(getApplicationContext());
		LogUtils.e("loc","创建上传坐标服务");
		binder=new LocalBinder();
		isStop = false;
		entities = new ArrayList<DistanceInfo>();
		// The SDK is initialized before the LocationClient is created.
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		userLocationListener = new UserLocationListener();
		mLocationClient.registerLocationListener(userLocationListener); // 注册监听函数
		// Options are applied here, but the client only starts in onBind once fvsdid is known.
		InitLocation();
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		LogUtils.e("loc","停止上传坐标服务");
		// This does not stop the LocationClient itself; the listener stops it on the next fix,
		// after saving the last batch.
		isStop = true;
		super.onDestroy();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Five seconds, the same delay used for retries in onFailure.
		int span = 5 * 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	/**
	 * Posts one record's date and gps string together with userkey and fvsdid. The callbacks
	 * continue the chain with whatever records are still stored.
	 */
	private void sendRequest(final UpLocusGpsEntity gps) {
		LogUtils.e("loc", "正在上传坐标");
		AjaxParams params = new AjaxParams();
		params.put("dtime", gps.getDate() + "");
		params.put("gpslist", gps.getGps() + "");
		params.put("userkey", userkey);
		params.put("fvsdid", fvsdid + "");
		FzHttpRequest.getInstance().post("https://app.example:2014/service.ashx?action=upLocus", params,
				new FzHttpListener() {

					@Override
					public void onStart() {
						LogUtils.e("loc", "启动");
					}

					@Override
					public void onSuccess(Object result) {
						if (isStop) {
							stopListener.stop();
						}
						// The table is re-read after the delete, so list holds only the records
						// still waiting to be sent.
						db.delete(gps);
						List<UpLocusGpsEntity> list = db.findAll(UpLocusGpsEntity.class);
						boolean deleteIsOK = false;
						// wait until the uploaded record is gone from the database
						while (!deleteIsOK) {
							List<UpLocusGpsEntity> remaining = db.findAllByWhere(UpLocusGpsEntity.class,
									"gps='" + gps.getGps() + "' and date='" + gps.getDate() + "'");
							if (remaining == null || remaining.size() <= 0) {
								deleteIsOK = true;
							}

						}
						// Only the first remaining record is sent; its own callback sends the next
						// one, so records go out one at a time.
						if (list != null && list.size() > 0) {
							for (UpLocusGpsEntity stored : list) {
								sendRequest(stored);
								break;
							}

						} else {
							uploading = false;
						}

					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						if (isStop) {
							stopListener.stop();
						}
						// On failure the record stays stored, and the first stored record is sent
						// again after five seconds. uploading is cleared only if the table is
						// empty.
						List<UpLocusGpsEntity> list = db.findAll(UpLocusGpsEntity.class);
						if (list != null && list.size() > 0) {
							for (final UpLocusGpsEntity stored : list) {
								// 隔一个定位间隔再重传
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										sendRequest(stored);
									}
								}, 5 * 1000);
								break;
							}

						} else {
							uploading = false;
						}
					}
				}, null);
	}

	public class UserLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.e("loc", "正在得到坐标");
			if (isStop) {
				mLocationClient.stop();

				// pad the batch up to 12 points with the last known position
				DistanceInfo lastInfo = null;
				// With no points collected, this fix fills the whole batch unless either
				// coordinate is below 1, in which case nothing is saved.
				if (entities.size() < 1) {
					if (location.getLatitude() < 1
							|| location.getLongitude() < 1) {
						return;
					} else {
						lastInfo = new DistanceInfo();
						lastInfo.setLatitude(location.getLatitude() + "");
						lastInfo.setLongitude(location.getLongitude() + "");
					}
				} else if (entities.size() > 0 && entities.size() < 12) {
					lastInfo = entities.get(entities.size() - 1);
				}
				// Pads the batch to twelve points with the last point. For example, five collected
				// points gain seven copies of the fifth.
				for (int i = entities.size(); i < 12; i++) {
					entities.add(lastInfo);
				}
				String gps = "";

				for (DistanceInfo entity : entities) {
					String lat = entity.getLatitude();
					String lon = entity.getLongitude();
					// Each point becomes "lon|lat;", and the trailing semicolon is cut below. For
					// example, (lat 39.9, lon 116.4) then (lat 39.8, lon 116.5) gives
					// "116.4|39.9;116.5|39.8".
					gps = gps + lon + "|" + lat + ";";
				}
				final UpLocusGpsEntity entity = new UpLocusGpsEntity();
				entity.setGps(gps.substring(0, gps.length() - 1));
				entity.setUpload(false);
				Date date = new Date();
				entity.setDate(dateFormat.format(date));
				db.save(entity);
				List<UpLocusGpsEntity> list = db
						.findAll(UpLocusGpsEntity.class);
				// The batch is saved before sending. If no chain is running, the upload starts
				// with the first record findAll returns, which may be an older unsent batch rather
				// than this one.
				if (list != null) {
					if (list.size() > 0) {
						for (UpLocusGpsEntity stored : list) {
							if (!uploading) {
								uploading = true;
								sendRequest(stored);
							}
							entities.clear();
							break;
						}

					} else {
						if (!uploading) {
							uploading = true;
							sendRequest(entity);
						}
						entities.clear();
					}
				} else {
					if (!uploading) {
						uploading = true;
						sendRequest(entity);
					}
					entities.clear();
				}
			} else {

				DistanceInfo lastInfo = null;
				if (entities.size() > 0) {
					lastInfo = entities.get(entities.size() - 1);
				}
				DistanceInfo distanceInfo = null;
				if (lastInfo != null) {
					// A point is added only if its string form differs from the last collected
					// point and at least one coordinate exceeds 0.1.
					if (!lastInfo.getLatitude().equals(
							location.getLatitude() + "")
							|| !lastInfo.getLongitude().equals(
									location.getLongitude() + "")) {
						if (location.getLatitude() > 0.1
								|| location.getLongitude() > 0.1) {
							distanceInfo = new DistanceInfo();
							distanceInfo.setDistance("0");
							distanceInfo.setLatitude(location.getLatitude()
									+ "");
							distanceInfo.setLongitude(location.getLongitude()
									+ "");
							double distance = 0;
							if (lastInfo != null) {
								LatLng lastPoint = new LatLng(Double
										.valueOf(lastInfo.getLatitude()), Double
										.valueOf(lastInfo.getLongitude()));
								LatLng currentPoint = new LatLng(location
										.getLatitude(), location.getLongitude());
								// Distance in metres from the previous point; it is stored on the
								// point but not included in the uploaded gps string.
								distance = DistanceUtil.getDistance(lastPoint,
										currentPoint);
							}
							distanceInfo.setDistance(distance + "");
							// fvsdid must be numeric here; it was set by onBind before the client
							// started.
							distanceInfo.setFvsdid(Integer.valueOf(fvsdid));
							entities.add(distanceInfo);
						}

					}
				} else {

					if (location.getLatitude() > 0.1
							|| location.getLongitude() > 0.1) {
						distanceInfo = new DistanceInfo();
						distanceInfo.setDistance("0");
						distanceInfo.setLatitude(location.getLatitude() + "");
						distanceInfo.setLongitude(location.getLongitude() + "");
						double distance = 0;
						distanceInfo.setDistance(distance + "");
						distanceInfo.setFvsdid(Integer.valueOf(fvsdid));
						entities.add(distanceInfo);
					}

				}

				// Points are cleared after each batch and added one per fix, so a regular batch
				// holds exactly twelve points.
				if (entities.size() > 11) {
					String gps = "";

					for (DistanceInfo entity : entities) {
						String lat = entity.getLatitude();
						String lon = entity.getLongitude();
						gps = gps + lon + "|" + lat + ";";
					}
					final UpLocusGpsEntity entity = new UpLocusGpsEntity();
					entity.setGps(gps.substring(0, gps.length() - 1));
					entity.setUpload(false);
					Date date = new Date();
					entity.setDate(dateFormat.format(date));
					db.save(entity);
					List<UpLocusGpsEntity> list = db
							.findAll(UpLocusGpsEntity.class);
					if (list != null) {
						if (list.size() > 0) {
							for (UpLocusGpsEntity stored : list) {
								// 上传未完时，新记录由进行中的上传接着传
								if (!uploading) {
									uploading = true;
									sendRequest(stored);
								}
								entities.clear();
								break;
							}

						} else {
							if (!uploading) {
								uploading = true;
								sendRequest(entity);
							}
							entities.clear();
						}
					} else {
						if (!uploading) {
							uploading = true;
							sendRequest(entity);
						}
						entities.clear();
					}
				}
			}

		}

	}
}
