/*
 * Shows a driver's assigned service order, loaded from the server by service number or by order
 * id, and moves it through its server-side states with one commit button. Each detail reply fills
 * the fields and picks the button text from the order status. The button posts Standby, dsOpen or
 * dsClose after a confirm dialog, and a flag-0 reply updates the local status, starts or stops the
 * track and GPS upload services, and broadcasts a list refresh. While an order is in progress, a
 * background thread posts message 1001 at a fixed interval, which re-runs the detail query. The
 * fields threadStatus, connectionIsBind, closeAction and gpsIsStart carry state between these
 * callbacks and onDestroy.
 */
package com.fz.activity;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverStartWorkEntity;
import com.fz.bean.Locus;
import com.fz.bean.PrepareEntity;
import com.fz.bean.ServiceOrderEntity;
import com.fz.bean.UpLocusGpsEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.service.GetDriverCurrentLocationService;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.view.ChoiceDialog;
import com.fz.view.EditDialog;
import com.fz.youtu.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dialogProgress, userKey and both service connections are assigned only in initData. The detail
 * query, showDialog and sendRequest all use them, so they depend on initData having run before any
 * of them.
 */
public class DriverAcceptedOrderDetailActivity extends YtActivity {

	// 返回按钮
	@ViewInject(id = R.id.back)
	private Button back;
	// 已分配派单界面
	/** 呼叫客服 */
	@ViewInject(id = R.id.contactCustomerService)
	private TextView contactCustomerService;

	/** 信息交互 */
	@ViewInject(id = R.id.messageCommunication)
	private TextView messageCommunication;

	/** 页面显示内容 */
	@ViewInject(id = R.id.show)
	private RelativeLayout show;

	/** 图片点击事件1 已分配界面中下订单人点击*/
	@ViewInject(id = R.id.phoneImg)
	private ImageView orderingPhoneImg;

	/** 图片点击事件2 已分配界面中拨打乘客人点击*/
	@ViewInject(id = R.id.callPassenger)
	private ImageView callPassengerImg;
	
	/**
	 * Main-thread handler fed by the polling thread in findOderOnTime; it handles only what 1001.
	 * On each tick it warns with a voice clip and a toast if the GPS provider is off, then
	 * re-queries the order in every case, so status and amounts stay current while the driver is
	 * working.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
					// releaseOnCompletion releases the player once the clip ends, so each tick's
					// player is freed rather than kept.
					MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.remind_gps);
					mediaPlayer.setOnCompletionListener(releaseOnCompletion);
					mediaPlayer.start();
					ToastUtils.showLongToast("您的GPS未开启，无法正常作业！！");
				}
				getServiceOrderDetailByNum(fvsdid);
			}
		}
	};

	/** 提示音放完即释放播放器 */
	private MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/** 已分配的订单单号 */
	@ViewInject(id = R.id.orderNum)
	private TextView orderNum;

	/** 无数据时显示的视图 */
	@ViewInject(id = R.id.emptyView)
	private View emptyView;

	/** 完工/结算按钮 */
	@ViewInject(id = R.id.commit)
	private Button commit;

	/** 结算的颜色和金额显示控件 */
	@ViewInject(id = R.id.settlement)
	private TextView settlement;

	/** 按金额结算按钮 */
	@ViewInject(id = R.id.buttonSettlement)
	private Button buttonSettlement;
	/** 服务日期 */
	@ViewInject(id = R.id.date)
	private TextView date;

	/** 开工时间 */
	@ViewInject(id = R.id.startWorkTime)
	private TextView startWorkTime;

	/** 公里数 */
	@ViewInject(id = R.id.mileage)
	private TextView mileage;

	/** 耗用时间 */
	@ViewInject(id = R.id.spendTime)
	private TextView spendTime;

	/** 备注 */
	@ViewInject(id = R.id.note)
	private TextView note;

	/** 起点地址 */
	@ViewInject(id = R.id.startPointLoc)
	private TextView startPointLoc;

	/** 终点地址 */
	@ViewInject(id = R.id.endPointLoc)
	private TextView endPointLoc;

	/** 费用汇总---订单类型 */
	@ViewInject(id = R.id.orderType)
	private TextView orderType;

	/** 下订单人姓名 */
	@ViewInject(id = R.id.orderingPeopleName)
	private TextView orderingPeopleName;

	/** 订单联系人姓名 */
	@ViewInject(id = R.id.passengerName)
	private TextView passengerName;

	/** 下订单人联系电话 */
	@ViewInject(id = R.id.orderingPeoplePhone)
	private TextView orderingPeoplePhone;

	/** 订单联系人联系电话 */
	@ViewInject(id = R.id.passengerPhone)
	private TextView passengerPhone;

	/** 联系人-展开按钮 */
	// "联系人"
	@ViewInject(id = R.id.tVUnfoldPeople)
	private TextView tVUnfoldPeople;
	// 标记联系人是否展开
	private boolean peopleIsUnfold;
	// 折叠？展开事件响应
	@ViewInject(id = R.id.unfoldPeople)
	private RelativeLayout unfoldPeople;
	// 联系人详细信息
	@ViewInject(id = R.id.unfoldContactPersonnelDetail)
	private LinearLayout unfoldContactPersonnelDetail;

	/** 费用汇总 */
	// "费用汇总"
	@ViewInject(id = R.id.tVUnfoldOrder)
	private TextView tVUnfoldOrder;
	// 标记费用汇总是否展开
	private boolean orderIsUnfold;
	// 折叠？展开事件响应
	@ViewInject(id = R.id.unfoldOrder)
	private RelativeLayout unfoldOrder;
	// 费用详情(可折叠展开信息)
	@ViewInject(id = R.id.unfoldOrderDetail)
	private LinearLayout unfoldOrderDetail;
	/** 订单预付款金额 */
	@ViewInject(id = R.id.orderAdvancePaymentAmountNum)
	private TextView orderAdvancePaymentAmountNum;

	/** 积分抵扣 */
	@ViewInject(id = R.id.pointsDeductionNum)
	private TextView pointsDeductionNum;

	/** 司机代扣款 */
	@ViewInject(id = R.id.driverWithholdingAmountNum)
	private TextView driverWithholdingAmountNum;

	/** 旧套餐总耗用额度 */
	@ViewInject(id = R.id.oldTotalConsumptionNum)
	private TextView oldTotalConsumptionNum;

	/** 本套餐耗用额度 */
	@ViewInject(id = R.id.baseTotalConsumptionNum)
	private TextView baseTotalConsumptionNum;

	/** 合计消费金额 */
	@ViewInject(id = R.id.totalConsumptionNum)
	private TextView totalConsumptionNum;

	/** 余额 */
	@ViewInject(id = R.id.theBalanceNum)
	private TextView theBalanceNum;

	/** 结算 */
	// "结算：xxx"
	@ViewInject(id = R.id.tVUnfoldSettlement)
	private TextView tVUnfoldSettlement;
	// 标记结算是否展开
	private boolean settlementIsUnfold;
	// 折叠？展开事件响应
	@ViewInject(id = R.id.unfoldSettlement)
	private RelativeLayout unfoldSettlement;
	// 结算详情(可折叠展开信息)
	@ViewInject(id = R.id.unfoldSettlementDetail)
	private LinearLayout unfoldSettlementDetail;

	/** 订单数据对象 */
	private ServiceOrderEntity orderEntity;

	/**
	 * Spinner shown during the detail query. It is created in initData, dismissed by both the
	 * success and failure callbacks, and cancelled in onDestroy.
	 */
	private FzProgressDialog dialogProgress;

	/**
	 * True while locusConnection is bound to UpLocusService. The detail reply checks it before
	 * binding again, and onDestroy checks it before unbinding, so one instance never binds twice
	 * or unbinds an unbound connection.
	 */
	private boolean connectionIsBind;

	/**
	 * User key of the first stored UserInfoEntity, read once in initData. It is sent with the
	 * Standby and service-triggered dsClose requests and passed to the upload services.
	 */
	private String userKey;

	/** 表示服务单号 **/
	private String fvsdid;

	/**
	 * Order id from the Fvoid extra. When it is non-zero, fvsdid is forced to "0", and both values
	 * go to VSDetail.
	 */
	private int fvoid;

	/**
	 * Binding used for the Standby flow. Once the service connects, it registers a location
	 * listener; the first fix unbinds and stops the service, then posts Standby with that fix and
	 * the current time.
	 */
	private ServiceConnection serviceConnection;

	/**
	 * Binding to UpLocusService. Its only job is to install a stop listener that sends dsClose
	 * when the driver asked to finish the job.
	 */
	private ServiceConnection locusConnection;

	/**
	 * Progress dialog for the Standby and dsClose flows. It is created only in showDialog, so it
	 * stays null until one of those is confirmed; this is why onDestroy checks it for null.
	 */
	protected FzProgressDialog pro;

	/**
	 * Set true after dsOpen succeeds and false after dsClose succeeds.
	 */
	private boolean locIsStart;

	/**
	 * Loop condition of the polling thread. It is set on dsOpen success and on each status 11
	 * reply, and cleared on dsClose success and in onDestroy; the thread exits at its next check.
	 */
	private boolean threadStatus;

	/**
	 * Keeps repeated status 11 replies, which arrive with every poll, from starting more than one
	 * polling thread.
	 */
	private boolean isFirstQuery;

	/**
	 * Input dialog for the driver-collected amount. It is held as a field so the nested
	 * confirmation can dismiss it after sending UpdateVss.
	 */
	protected EditDialog dialog;

	/**
	 * Set when the driver confirms completion. The UpLocusService stop listener sends dsClose only
	 * when this is true, so other stops of that service send nothing.
	 */
	protected boolean closeAction;

	/** true为停止gps的上传服务，false开启 */
	protected boolean gpsIsStart;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// Lets the window show over the lock screen and turn the display on when the page opens.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_driver_accepted_order_detail);
	}

	/**
	 * Runs when an open instance gets a new intent. It re-reads the same extras with the same
	 * fallbacks as initData, re-queries the order, and lights the screen if it is off.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle.containsKey("fvsdid")) {
			fvsdid = bundle.getString("fvsdid");
		} else {
			fvsdid = "0";
		}
		// A non-zero Fvoid overrides the service number. For example, Fvoid 57 with fvsdid "12"
		// queries with fvsdid "0" and fvoid 57; a missing Fvoid leaves fvoid at 0.
		if (bundle.containsKey("Fvoid")) {
			fvoid = bundle.getInt("Fvoid");
			if (fvoid != 0) {
				fvsdid = "0";
			}
		} else {
			fvoid = 0;
		}

		getServiceOrderDetailByNum(fvsdid);

		PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isLight = mPowerManager.isScreenOn();
		if (!isLight) {
			PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
			// ACQUIRE_CAUSES_WAKEUP makes acquire itself turn the screen on. The lock is released
			// straight away, so it only wakes the screen and does not hold it on.
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			// 点亮屏幕
			wl.acquire();
			// 释放
			wl.release();
		}
	}

	/**
	 * 读取传参和系统用户，初始化数据和服务连接
	 */
	@Override
	protected void initData() {
		super.initData();

		this.dialogProgress = new FzProgressDialog(
				DriverAcceptedOrderDetailActivity.this);
		// 初始化标记为false
		connectionIsBind = false;
		// 获取上一个界面传递过来的传参名
		Intent intent1 = this.getIntent();
		// The play extra picks an alert sound: 1 plays the cancel clip and 2 the success clip. A
		// missing extra reads as 0 and plays nothing.
		if (intent1.getExtras().getInt("play") == 1) {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.cancel);
			mediaPlayer.start();
		}

		if (intent1.getExtras().getInt("play") == 2) {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.success);
			mediaPlayer.start();
		}

		Bundle bundle = intent1.getExtras();

		// Same extra rules as onNewIntent: a missing fvsdid becomes "0", and a non-zero Fvoid also
		// forces fvsdid to "0".
		if (bundle.containsKey("fvsdid")) {
			fvsdid = bundle.getString("fvsdid");
		} else {
			fvsdid = "0";
		}
		if (bundle.containsKey("Fvoid")) {
			fvoid = bundle.getInt("Fvoid");
			if (fvoid != 0) {
				fvsdid = "0";
			}
		} else {
			fvoid = 0;
		}

		// userKey comes from the first stored user and assumes at least one exists. The detail
		// query reads the user list again itself and skips the request when it is empty.
		FinalDb db = FinalDb.create(this);
		// 获取数据库中的UserInfoEntity数据
		List<UserInfoEntity> list = db.findAll(UserInfoEntity.class);
		// 取第一个用户的userkey
		userKey = list.get(0).getUserkey();

		// First load of the order. It must come after dialogProgress is created above, because the
		// query shows that spinner.
		getServiceOrderDetailByNum(fvsdid);

		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(),
						GetDriverCurrentLocationService.class);
				// A dropped connection also unbinds, stops the service and dismisses pro, so the
				// Standby spinner does not stay on screen when the service goes away.
				DriverAcceptedOrderDetailActivity.this.unbindService(serviceConnection);
				DriverAcceptedOrderDetailActivity.this.stopService(intent);
				pro.dismiss();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				GetDriverCurrentLocationService.LocalBinder binder = (GetDriverCurrentLocationService.LocalBinder) service;
				GetDriverCurrentLocationService driverCurrentLocationService = binder.getService();
				driverCurrentLocationService.setGetLocationListener(new GetDriverCurrentLocationService.OnGetLocationListener() {
					@Override
					public void getLocation(BDLocation location) {
						Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(),
								GetDriverCurrentLocationService.class);
						// The service is stopped as soon as the first fix arrives, so location
						// tracking for Standby ends at that point.
						DriverAcceptedOrderDetailActivity.this.unbindService(serviceConnection);
						DriverAcceptedOrderDetailActivity.this.stopService(intent);
						pro.dismiss();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = new Date();

						AjaxParams params = new AjaxParams();
						params.put("userkey", userKey);
						// The standby time uses yyyy-MM-dd HH:mm:ss. The fix goes out as
						// fstandbygpsy for latitude and fstandbygpsx for longitude.
						params.put("fvsdid", orderEntity.getFvsdid() + "");
						params.put("fstandbytime",simpleDateFormat.format(date));
						params.put("fstandbygpsy", location.getLatitude() + "");
						params.put("fstandbygpsx", location.getLongitude() + "");
						// runOnUiThread makes the request start from the main thread. Its success
						// path changes views and writes local status.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendRequest("https://api.example:2014/bjyt.ashx?action=Standby", params);
							}
						});
					}
				});
			}
		};

		locusConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				UpLocusService.LocalBinder binder = (UpLocusService.LocalBinder) service;
				UpLocusService upLocusService = binder.getService();
				upLocusService
						.setStopListener(new UpLocusService.onStopUplocListener() {

							@Override
							public void stop() {
								// The listener fires on any stop of UpLocusService. Only a stop
								// after the driver confirmed completion (closeAction) marks the
								// binding gone and sends dsClose with this order's service number.
								if (closeAction) {
									connectionIsBind = false;
									AjaxParams params = new AjaxParams();
									params.put("userkey", userKey);
									params.put("fvsdid", orderEntity.getFvsdid() + "");
									sendRequest(
											"https://api.example:2014/bjyt.ashx?action=dsClose",
											params);
								}
							}
						});
			}
		};

		// 设置订单展开收起为false
		orderIsUnfold = false;
		// 设置联系人展开收起为true
		peopleIsUnfold = true;
		// 设置结算展开收起为true
		settlementIsUnfold = true;
	}

	@Override
	protected void onDestroy() {
		if (pro != null && pro.isShowing()) {
			pro.dismiss();
		}
		// Unbinds the track service only if this instance still holds the binding; without the
		// check, unbindService would be called on an unbound connection.
		if (connectionIsBind) {
			unbindService(locusConnection);
		}
		// Copies gpsIsStart into the application object, so the GPS upload state outlives this
		// page.
		if (gpsIsStart) {
			YouTuApplication application = (YouTuApplication) getApplicationContext();
			application.setGpsIsStart(true);
		} else {
			YouTuApplication application = (YouTuApplication) getApplicationContext();
			application.setGpsIsStart(false);
		}
		// Lets the polling thread exit at its next check; without this, it would keep posting 1001
		// to a destroyed activity.
		this.threadStatus = false;
		if (dialogProgress != null) {
			dialogProgress.cancel();
		}
		super.onDestroy();
	}

	/** 初始化控件事件 */
	protected void initEvent() {
		super.initEvent();
		// 解锁界面锁定
		show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the page disables the keyguard, so the driver can keep
				// working past the lock screen.
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardLock keyguardLock = km.newKeyguardLock("");
				keyguardLock.disableKeyguard();
			}
		});

		// 呼叫客服
		contactCustomerService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + SystemParams.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// 信息交互（聊天界面）
		messageCommunication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chat opens only after the order has loaded and the chat connection reports
				// connected. Otherwise a toast reports the chat login failure.
				if (orderEntity != null) {
					// 获取环信连接状态
					boolean isConnected = EMChatManager.getInstance()
							.isConnected();
					if (isConnected) {
						// 连接成功
						Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(), ChatActivity.class);
						intent.putExtra("userId", orderEntity.getOrderuserid() + "");
						intent.putExtra("fid", orderEntity.getFvoid());
						intent.putExtra("fvsdid", orderEntity.getFvsdid() + "");
						intent.putExtra("name", orderEntity.getOrdername());
						intent.putExtra("identity", "driver");
						DriverAcceptedOrderDetailActivity.this.startActivity(intent);
					} else {
						// 连接失败
						ToastUtils.showShortToast(getResources().getString(
								R.string.huanxingLogFail));
					}
				}
			}
		});

		// 图片点击事件---拨打电话--下订单人
		orderingPhoneImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only phone field does nothing.
				if (orderingPeoplePhone.getText().toString().trim().length() > 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + orderingPeoplePhone.getText()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		// 图片点击事件---拨打电话--下订单乘客
		callPassengerImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (passengerPhone.getText().toString().trim().length() > 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + passengerPhone.getText()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		// 返回按钮
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DriverAcceptedOrderDetailActivity.this.finish();
			}
		});
		// 设置订单详细信息展开
		unfoldOrder.setOnClickListener(new OnClickListener() {
			// 点击事件
			@Override
			public void onClick(View v) {
				// Toggles this section and sets the other two flags to true. Because true means
				// folded in unfoldOrFoldLayout, opening one section folds the other two.
				if (orderIsUnfold) {
					orderIsUnfold = false;
				} else {
					orderIsUnfold = true;
				}
				peopleIsUnfold = true;
				settlementIsUnfold = true;
				// 折叠或展开
				unfoldOrFoldLayout();
			}
		});
		// 中间“联系人”

		// "联系人：xxx"点击展开或收起联系人信息
		unfoldPeople.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same accordion rule: this toggles contacts and folds the summary and settlement
				// sections.
				if (peopleIsUnfold) {
					peopleIsUnfold = false;
				} else {
					peopleIsUnfold = true;
				}
				orderIsUnfold = true;
				settlementIsUnfold = true;
				// 折叠或展开
				unfoldOrFoldLayout();
			}
		});

		// "结算：xxx"点击展示结算按钮
		unfoldSettlement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same accordion rule: this toggles settlement and folds the contacts and summary
				// sections.
				if (settlementIsUnfold) {
					settlementIsUnfold = false;
				} else {
					settlementIsUnfold = true;
				}
				peopleIsUnfold = true;
				orderIsUnfold = true;
				// 折叠或展开
				unfoldOrFoldLayout();
			}
		});

		// 触发完工或结算
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action depends on the loaded status. 0 asks for Standby, 10 for dsOpen, 11
				// for dsClose, and 15, 20, 30 or 60 open the settlement page; any other status
				// does nothing.
				if (orderEntity != null) {
					AjaxParams ajaxParams = new AjaxParams();
					FinalDb db = FinalDb.create(DriverAcceptedOrderDetailActivity.this);
					List<UserInfoEntity> list = db.findAll(UserInfoEntity.class);
					// The user key is read again from the database here, not taken from the
					// userKey field.
					String userKey = list.get(0).getUserkey();
					String url = null;
					ajaxParams.put("userkey", userKey);

					int status = orderEntity.getFstatus();
					if (status == 10) { // 是否开工
						FinalDb db2 = FinalDb.create(getApplicationContext());
						List<DriverStartWorkEntity> startWorkEntities = db2.findAll(DriverStartWorkEntity.class);
						// Opening work is refused while any DriverStartWorkEntity row exists. GPS
						// must also be on; otherwise the settings prompt is shown.
						if (startWorkEntities.size() < 1) {
							LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
								ajaxParams.put("fvsdid", orderEntity.getFvsdid() + "");
								url = "https://api.example:2014/bjyt.ashx?action=dsOpen";
								showDialog("本次/服务是否开工？", url, ajaxParams);
							} else {
								showOpenGPS();
							}

						} else {
							ToastUtils.showLongToast("您还有未完工的服务单哦");
						}

					} else if (status == 11) { // 是否已完工
						url = "https://api.example:2014/bjyt.ashx?action=dsClose";
						showDialog("本次/服务是否已完工？", url, ajaxParams);
					} else if (status == 0) { // 是否已到达客人上车位置
						FinalDb db2 = FinalDb.create(getApplicationContext());
						List<PrepareEntity> prepareEntities = db2.findAll(PrepareEntity.class);
						List<DriverStartWorkEntity> startWorkEntities = db2.findAll(DriverStartWorkEntity.class);
						// Standby needs both local tables empty: no start-work row and no prepare
						// row. GPS is checked after that.
						if (startWorkEntities.size() < 1 && prepareEntities.size() < 1) {
							LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
								url = "https://api.example:2014/bjyt.ashx?action=Standby";
								showDialog("是否已到达客人上车位置？", url, ajaxParams);
							} else {
								showOpenGPS();
							}
						} else {
							ToastUtils.showLongToast("您还有未完工的服务单哦");
						}
					} else if (status == 15 || status == 20 || status == 30 || status == 60) { // 核算/待结账/已结束/已取消
						// Broadcasts a refresh and finishes this page before opening settlement,
						// so this page is not kept under it.
						notifyListIsChanged();
						finish();
						Intent intent1 = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(), DriverSettleAccountsActivity.class);
						intent1.putExtra("fvsdid", orderEntity.getFvsdid());
						startActivity(intent1);
					}
				}
			}
		});

		// Two-step entry of a driver-collected amount. The EditDialog takes the figure, a
		// ChoiceDialog repeats it for confirmation, and UpdateVss is posted with type 4 and the
		// amount string as entered.
		buttonSettlement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new EditDialog(DriverAcceptedOrderDetailActivity.this, R.style.choiceDialog, new OnConfrimListener() {

					@Override
					public void confirm(final String amount) {

						ChoiceDialog choiceDialog = new ChoiceDialog(DriverAcceptedOrderDetailActivity.this, R.style.choiceDialog, new OnConfrimListener() {

							@Override
							public void confirm(String result) {
								AjaxParams ajaxParams = new AjaxParams();
								FinalDb db = FinalDb.create(DriverAcceptedOrderDetailActivity.this);
								List<UserInfoEntity> list = db.findAll(UserInfoEntity.class);
								String userKey = list.get(0).getUserkey();
								ajaxParams.put("userkey", userKey);
								ajaxParams.put("fvsdid", orderEntity.getFvsdid() + "");
								ajaxParams.put("type", "4");
								ajaxParams.put("value", amount);
								String url = "https://api.example:2014/bjyt.ashx?action=UpdateVss";
								sendRequest(url, ajaxParams);
								// The input dialog closes only after the request is sent. On a
								// flag-0 reply, sendRequest restarts this page to reload the
								// amounts.
								dialog.dismiss();
							}
						});
						choiceDialog.setHeader("是否确认代收" + amount + "元？");
						choiceDialog.show();
					}
				});
				dialog.setInputState(1);
				dialog.setHeader("请输入司机代收金额");
				dialog.setHintText("请输入金额（单位元）");
				dialog.show();
			}
		});
		
		// 查看起点的轨迹信息
		startPointLoc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps the start point in a one-element Locus list and opens QueryLocusActivity
				// with status 2. The end point below uses status 3.
				List<Locus> latLngs = new ArrayList<Locus>();
				Locus locus = new Locus();
				locus.setX(orderEntity.getFstartpointx());
				locus.setY(orderEntity.getFstartpointy());
				latLngs.add(locus);
				Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(), QueryLocusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("status", 2);
				bundle.putSerializable("points", (Serializable) latLngs);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// 查看终点的轨迹信息
		endPointLoc.setOnClickListener(new OnClickListener()  {
			
			@Override
			public void onClick(View v) {
				List<Locus> latLngs = new ArrayList<Locus>();
				Locus locus = new Locus();
				locus.setX(orderEntity.getFendpointx());
				locus.setY(orderEntity.getFendpointy());
				latLngs.add(locus);
				Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(), QueryLocusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("status", 3);
				bundle.putSerializable("points", (Serializable) latLngs);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Asks for confirmation, then branches on the URL. Standby binds the location service and
	 * sends later from its callback. dsClose stops the track service, so its stop listener sends
	 * the request. Any other URL is posted at once with ajaxParams.
	 */
	private void showDialog(String title, final String url,
			final AjaxParams ajaxParams) {
		ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.choiceDialog,
				new OnConfrimListener() {

					@Override
					public void confirm(String result) {
						// For Standby and dsClose, the passed ajaxParams are not sent; the
						// callbacks build their own parameters.
						if (url
								.equals("https://api.example:2014/bjyt.ashx?action=Standby")) {
							pro = new FzProgressDialog(
									DriverAcceptedOrderDetailActivity.this);
							pro.showProgress();
							Intent intent = new Intent(
									DriverAcceptedOrderDetailActivity.this.getApplicationContext(),
									GetDriverCurrentLocationService.class);
							DriverAcceptedOrderDetailActivity.this.bindService(intent, serviceConnection,
									BIND_AUTO_CREATE);
						} else {
							if (url
									.equals("https://api.example:2014/bjyt.ashx?action=dsClose")) {
								// closeAction must be set before the service is stopped; otherwise
								// the stop listener would skip dsClose.
								closeAction = true; //如果为true，表示手动停止gps上传
								pro = new FzProgressDialog(
										DriverAcceptedOrderDetailActivity.this);
								pro.show();
								Intent intent = new Intent(
										DriverAcceptedOrderDetailActivity.this,
										UpLocusService.class);

								// Unbinding and then stopping ends UpLocusService. Clearing
								// connectionIsBind here keeps onDestroy from unbinding a second
								// time.
								unbindService(locusConnection);
								stopService(intent);
								connectionIsBind = false;
							} else {
								sendRequest(url, ajaxParams);
							}
						}
					}
				});
		choiceDialog.setHeader(title);
		choiceDialog.show();
	}

	// http请求封装
	private void sendRequest(final String url, AjaxParams ajaxParams) {
		// Posts the request and handles the reply by URL. A reply with flag 0 applies the state
		// change for that action, and flag 1 shows the server's msg. Any other flag leaves the
		// page unchanged apart from the base listener's handling.
		FzHttpRequest.getInstance().getPostString(url, ajaxParams,
				new SimpleFzHttpListener(DriverAcceptedOrderDetailActivity.this) {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						JSONObject jObject = null;
						// 读不出 flag 的应答不算成功
						Integer flag = -1;
						try {
							jObject = new JSONObject(result.toString());
							flag = (Integer) jObject.get("flag");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (flag.equals(0)) {
							if (url
									.equals("https://api.example:2014/bjyt.ashx?action=dsOpen")) {
								// dsOpen success clears old track points, starts and binds
								// UpLocusService for this order, and stops GpsUpladService. It
								// then marks the order as status 11 locally and starts polling.
								FinalDb db = FinalDb
										.create(DriverAcceptedOrderDetailActivity.this.getApplicationContext());
								List<UpLocusGpsEntity> list = db
										.findAll(UpLocusGpsEntity.class);
								if (list.size() > 0) {
									db.deleteAll(UpLocusGpsEntity.class);
								}
								deletePrepareEntity();
								saveEntity();
								Intent intent = new Intent(
										DriverAcceptedOrderDetailActivity.this,
										UpLocusService.class);
								intent.putExtra("fvsdid", orderEntity.getFvsdid() + "");
								intent.putExtra("userKey", userKey);
								startService(intent);
								bindService(intent, locusConnection,
										BIND_AUTO_CREATE);
								connectionIsBind = true;
								gpsIsStart = true;
								Intent gpsIntent = new Intent(DriverAcceptedOrderDetailActivity.this,GpsUpladService.class);
								stopService(gpsIntent);
								YouTuApplication application = (YouTuApplication) getApplicationContext();
								application.setGpsIsStart(true);
								locIsStart = true;
								commit.setText("完工");
								orderEntity.setFstatus(11);
								notifyListIsChanged();
								threadStatus = true;
								// The polling thread is started before isFirstQuery is set. The
								// thread sleeps before its first post, so the next status 11 reply
								// already sees the flag and does not start a second thread.
								findOderOnTime();
								isFirstQuery = true;
							} else if (url
									.equals("https://api.example:2014/bjyt.ashx?action=dsClose")) {
								// dsClose success stops polling, clears track points, restarts
								// GpsUpladService with the user key, and replaces this page with
								// the settlement page for the same order.
								threadStatus = false;
								FinalDb db = FinalDb
										.create(DriverAcceptedOrderDetailActivity.this.getApplicationContext());
								List<UpLocusGpsEntity> list = db.findAll(UpLocusGpsEntity.class);
								if (list.size() > 0) {
									db.deleteAll(UpLocusGpsEntity.class);
								}
								// pro here is the dialog created in showDialog for the close flow.
								pro.dismiss();
								gpsIsStart = false;
								Intent gpsIntent = new Intent(DriverAcceptedOrderDetailActivity.this,GpsUpladService.class);
								gpsIntent.putExtra("userKey", userKey);
								startService(gpsIntent);
								YouTuApplication application = (YouTuApplication) getApplicationContext();
								application.setGpsIsStart(true);
								DriverAcceptedOrderDetailActivity.this.finish();
								Intent intent1 = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(), DriverSettleAccountsActivity.class);
								intent1.putExtra("fvsdid", orderEntity.getFvsdid());
								startActivity(intent1);
								locIsStart = false;
								notifyListIsChanged();
							} else if (url.equals("https://api.example:2014/bjyt.ashx?action=Standby")) {
								// Standby success moves the local status to 10, so the next button
								// press offers to open work.
								savePrepareEntity();
								commit.setText("开工");
								orderEntity.setFstatus(10);
								notifyListIsChanged();
							} else if (url.equals("https://api.example:2014/bjyt.ashx?action=UpdateVss")) {
								// UpdateVss success restarts this page with the same service
								// number, so the balance and the collect button are recomputed
								// from fresh data.
								DriverAcceptedOrderDetailActivity.this.finish();
								Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this.getApplicationContext(),DriverAcceptedOrderDetailActivity.class);
								intent.putExtra("fvsdid", orderEntity.getFvsdid() + "");
								startActivity(intent);
								notifyListIsChanged();
							}
						} else if (flag.equals(1)) {
							try {
								String msg = (String) jObject.get("msg");
								ToastUtils.showLongToast(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void findOderOnTime() {
		// Loop order is check, sleep, post. If threadStatus is cleared during a sleep, one more
		// 1001 message is still sent before the thread ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (DriverAcceptedOrderDetailActivity.this.threadStatus) {
					try {
						Thread.sleep(SystemParams.getFVSDRefreshInteval());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = handler.obtainMessage();
					message.what = 1001;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void saveEntity() {
	}

	private void deleteWorkEntity() {
	}

	private void deletePrepareEntity() {
	}

	private void savePrepareEntity() {
	}

	/**订单详细信息的折叠与展开*/
	private void unfoldOrFoldLayout() {
		// 费用汇总展开或折叠
		if (orderIsUnfold) {
			// A true flag folds its section and a false flag opens it. For example, tapping
			// contacts from the start state sets peopleIsUnfold to false and the other two to
			// true, so only the contact details show.
			closeLayout(tVUnfoldOrder, unfoldOrderDetail);
		} else {
			unfoldLayout(tVUnfoldOrder, unfoldOrderDetail);
		}
		// 联系人展开或折叠
		if (peopleIsUnfold) {
			closeLayout(tVUnfoldPeople, unfoldContactPersonnelDetail);
		} else {
			unfoldLayout(tVUnfoldPeople, unfoldContactPersonnelDetail);
		}
		// 结算展开或折叠
		if (settlementIsUnfold) {
			closeLayout(tVUnfoldSettlement, unfoldSettlementDetail);
		} else {
			unfoldLayout(tVUnfoldSettlement, unfoldSettlementDetail);
		}
	}

	// 展开后的样式修改
	private void unfoldLayout(TextView tView, LinearLayout layout) {
		// setBounds is needed because setCompoundDrawables draws nothing for a drawable without
		// bounds. The up arrow and the fold label mark an open section.
		Drawable img = getResources().getDrawable(R.drawable.icon_up);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tView.setCompoundDrawables(null, null, img, null);
		tView.setText(getResources().getString(R.string.fold));
		layout.setVisibility(View.VISIBLE);
	}

	// 收起后样式修改
	private void closeLayout(TextView tView, LinearLayout layout) {
		// The down arrow and the unfold label mark a folded section, and GONE removes its details
		// from the layout.
		Drawable img = getResources().getDrawable(R.drawable.buttom_to);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tView.setCompoundDrawables(null, null, img, null);
		tView.setText(getResources().getString(R.string.unfold));
		layout.setVisibility(View.GONE);
	}

	/**
	 * 查询
	 * 
	 * @param fvsdid
	 */
	private void getServiceOrderDetailByNum(String fvsdid) {
		// Sends the request only when a user is stored and the activity is not finishing. It posts
		// fvsdid, fvoid and the user key to VSDetail and asks for the reply as ServiceOrderEntity
		// objects.
		FinalDb db = FinalDb.create(DriverAcceptedOrderDetailActivity.this);
		List<UserInfoEntity> list = db.findAll(UserInfoEntity.class);
		if ((list != null && list.size() > 0) && !isFinishing()) {
			dialogProgress.show();
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("fvsdid", fvsdid);
			ajaxParams.put("fvoid", fvoid + "");
			ajaxParams.put("userkey", list.get(0).getUserkey());
			FzHttpRequest
					.getInstance()
					.post("https://api.example:2014/bjyt.ashx?action=VSDetail",
							ajaxParams, new FzHttpListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(Object result) {
									// An empty list leaves the empty view and the earlier field
									// values as they were; the spinner is dismissed either way.
									List<ServiceOrderEntity> list = (List<ServiceOrderEntity>) result;
									if (list.size() > 0) {
										emptyView.setVisibility(View.GONE);
										orderEntity = list.get(0);

										DecimalFormat df = new DecimalFormat("#0.00");
										date.setText("服务日期："+ orderEntity.getFsrvDate());
										// Mileage uses one decimal and money uses two. For
										// example, fkilos 12.34 shows 12.3公里.
										df.applyPattern("#0.0");
										mileage.setText(df.format(orderEntity.getFkilos()) + "公里");
										df.applyPattern("#0.00");
										orderNum.setText("单号："+ orderEntity.getFnumber());
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										try {
											// The start time arrives as yyyy-MM-dd HH:mm:ss and is
											// shown without seconds. A parse failure leaves the
											// previous text.
											Date date = simpleDateFormat.parse(orderEntity.getFstartTime());
											simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
											startWorkTime.setText("开工时间："
													+ simpleDateFormat.format(date));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										note.setText("备注："+orderEntity.getFdesc());
										startPointLoc.setText(orderEntity.getFstartPoint());
										endPointLoc.setText(orderEntity.getFendPoint());
										orderingPeopleName.setText(orderEntity.getOrdername());
										passengerName.setText(orderEntity.getContactname());
										orderingPeoplePhone.setText(orderEntity.getOrdermobile());
										passengerPhone.setText(orderEntity.getContactphone());
										// The prepaid line adds the points deduction back. For
										// example, fsumppay 100 and fbonustoamt 20 show ￥120.00.
										orderAdvancePaymentAmountNum.setText("￥"+ df.format(orderEntity.getFsumppay() + orderEntity.getFbonustoamt()));
										pointsDeductionNum.setText("￥"+ df.format(orderEntity.getFbonustoamt()));
										driverWithholdingAmountNum.setText("￥"+ df.format(orderEntity.getFsumdrvpay()));
										oldTotalConsumptionNum.setText("￥"+ df.format(orderEntity.getFsumused()));
										baseTotalConsumptionNum.setText("￥"+ df.format(orderEntity.getFsumtouse()));
										// Total consumption is the sum of base, nos,
										// over-kilometre, overtime, night-service and fee amounts.
										double totayAccount = orderEntity.getFbaseAmt() + orderEntity.getFnosAmt()
												+ orderEntity.getFoverKilosAmt() + orderEntity.getFovertimeAmt()
												+ orderEntity.getFnightsrvamt() + orderEntity.getFfee();
										totalConsumptionNum.setText("￥"+ df.format(totayAccount));
										// Balance is prepaid plus points plus driver-collected,
										// minus old-package use and this-package use. For example,
										// 100 + 20 + 0 − 30 − 110 gives −20.00, which shows the
										// collect button during status 11 or 15.
										double balace = orderEntity.getFsumppay()+ orderEntity.getFbonustoamt()+ orderEntity.getFsumdrvpay()- orderEntity.getFsumused()- orderEntity.getFsumtouse();
										theBalanceNum.setText("￥"+ df.format(balace));
										
										String commintStr = "";
										// 订单状态
										int status = orderEntity.getFstatus();
										int type = orderEntity.getFvtclass();
										// 订单耗时
										double time = orderEntity.getFmins();
										String timeStr = "";
										// fvtclass 1 shows fmins as minutes, and 2 shows it as
										// hours (fmins 90 gives 1.5小时). Any other class leaves the
										// time text empty.
										if (type == 1) { // 按分钟计
											df.applyPattern("#0.0");
											timeStr = df.format(time) + "分钟";
										} else if (type == 2) { // 按小时计
											df.applyPattern("#0.0");
											timeStr = df.format(time / 60)+ "小时";
										}
										df.applyPattern("#0.00");
										String typeStr = orderEntity.getFtitle();	//订单类型
										String settlementStr = "";
										// Status picks the button label and the settlement prefix:
										// 0 就位, 10 开工, 11 完工, 15 核算, and 20, 30 or 60 核算详情 with
										// the state appended to the order type.
										if (status == 0) {									
											commintStr = "就位";
											settlementStr = "估价：";
										} else if (status == 10) {
											savePrepareEntity();

											commintStr = "开工";
											settlementStr = "估价：";
										} else if (status == 11) {
											saveEntity();
											// Each status 11 reply keeps threadStatus on.
											// isFirstQuery limits this instance to starting one
											// polling thread.
											threadStatus = true;
											if (!isFirstQuery) {
												findOderOnTime();
												DriverAcceptedOrderDetailActivity.this.isFirstQuery = true;
											}
											commintStr = "完工";
											settlementStr = "结算：";
											// A negative balance plays the alert clip and shows
											// the collect button; zero or more hides it.
											if (balace >= 0) { // 余额判断
												buttonSettlement.setVisibility(View.GONE);
											} else {
												MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.remind_gps);
												mediaPlayer.setOnCompletionListener(releaseOnCompletion);
												mediaPlayer.start();
												buttonSettlement.setVisibility(View.VISIBLE);
											}
											// Reattaches track upload when this instance is not
											// yet bound, as when the page opens for an order
											// already in status 11. It also stops GpsUpladService.
											if (!connectionIsBind) {
												Intent intent = new Intent(DriverAcceptedOrderDetailActivity.this, UpLocusService.class);
												intent.putExtra("fvsdid",orderEntity.getFvsdid() + "");
												intent.putExtra("userKey", userKey);
												startService(intent);
												bindService(intent, locusConnection,BIND_AUTO_CREATE);
												connectionIsBind = true;
												Intent gpsIntent = new Intent(DriverAcceptedOrderDetailActivity.this,GpsUpladService.class);
												stopService(gpsIntent);
											}
										} else if (status == 15) {
											commintStr = "核算";
											settlementStr = "结算：";
											if (balace >= 0) { // 余额判断
												buttonSettlement.setVisibility(View.GONE);
											} else {
												buttonSettlement.setVisibility(View.VISIBLE);
											}
										} else if (status == 20) {
											typeStr += "（" + "待结账" + "）";
											commintStr = "核算详情";
											settlementStr = "结算：";
										} else if (status == 30) {
											typeStr += "（已结束）";
											commintStr = "核算详情";
											settlementStr = "结算：";
										} else if (status == 60) {
											typeStr += "（已取消）";
											commintStr = "核算详情";
											settlementStr = "结算：";
										}
										
										spendTime.setText(timeStr);
										orderType.setText(typeStr);
										commit.setText(commintStr);
										// The settlement line always shows the prefix chosen
										// above, followed by the balance in yuan.
										settlement.setText(settlementStr + df.format(balace) + "元");
										// fptype 3 overrides the status-based text. It blanks
										// mileage and time, labels the balance 一口价 and hides the
										// collect button even when the balance is negative.
										if (list.get(0).getFptype() == 3) {
											mileage.setText("---");
											spendTime.setText("---");
											settlement.setText("一口价："
													+ df.format(balace) + "元");
											buttonSettlement
													.setVisibility(View.GONE);
										}
									}
									dialogProgress.dismiss();
								}

								@Override
								public void onLoading(long count, long current) {

								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									dialogProgress.dismiss();
								}

							}, ServiceOrderEntity.class);
		}
	}

	// 通知改变
	private void notifyListIsChanged() {
		// Sent after each local status change and before leaving for settlement, so any receiver
		// registered for this action can reload.
		Intent intent = new Intent();
		intent.setAction("REFRESHDRIVERORDERLIST");
		sendBroadcast(intent);
	}

	// 显示开启GPS的弹框
	private void showOpenGPS() {
		// Confirming opens the system location settings; the page itself does not change, and the
		// driver presses the button again after turning GPS on.
		ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.choiceDialog, new OnConfrimListener() {

			@Override
			public void confirm(String result) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});
		choiceDialog.setHeader("您的GPS未开启，无法正常作业，是否前往开启？");
		choiceDialog.show();
	}
}
