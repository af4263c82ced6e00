/*
 * Shows one order offered to the driver and lets the driver claim it. On create, the window is set
 * to wake the screen and show over the lock screen. initData, or onNewIntent when the activity is
 * already running, reads fvsdid from the intent extras and calls getOrdersByDate. That method
 * posts the stored user key, the current time and the id. On success it keeps the first returned
 * entity in driverRobOrderEntity, fills the views, and only then calls robOrder to attach the
 * claim button handler, so the button does nothing until a non-empty response arrives. The map and
 * schedule handlers read the same shared entity, and while it is null they show a toast and close
 * the screen.
 */
package com.fz.activity;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverRobOrderEntity;
import com.fz.bean.Locus;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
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

public class GrabASingleActivity extends YtActivity {

	@ViewInject(id = R.id.back)
	private Button back;
	@ViewInject(id = R.id.tVDistance)
	private TextView tVDistance;
	@ViewInject(id = R.id.type)
	private TextView type;
	@ViewInject(id = R.id.startsTime)
	private TextView startsTime;
	@ViewInject(id = R.id.valuation)
	private TextView valuation;
	@ViewInject(id = R.id.distanceTime)
	private TextView distanceTime;
	@ViewInject(id = R.id.note)
	private TextView note;
	@ViewInject(id = R.id.endPoint)
	private TextView endPoint;
	@ViewInject(id = R.id.startPoint)
	private TextView startPoint;
	@ViewInject(id = R.id.customerService)
	private Button customerService;
	@ViewInject(id = R.id.robOrder)
	private Button robOrder;
	@ViewInject(id = R.id.Thescheduleof)
	private Button Thescheduleof;
	@ViewInject(id = R.id.emptyView)
	private View emptyView;
	@ViewInject(id = R.id.show)
	private LinearLayout show;
	
	/** 服务scheduleID */
	private int fvsdid;
	
    /**
     * Set only from the first element of a non-empty list in getOrdersByDate, so it stays null
     * until then; every click handler that reads it checks for null first.
     */
    protected DriverRobOrderEntity driverRobOrderEntity;
    private boolean serviceIsUnbind;
	
	protected FzProgressDialog pro;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// 点亮屏幕、解除锁屏、锁屏时显示并保持屏幕常亮
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_grab_a_single);
	}
	/**
	 * 在intent中接收fvsdid
	 */
	@Override
	protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent);
		// A new intent delivered to the running activity replaces fvsdid and fetches the order
		// again, so the screen switches to the latest offer.
		fvsdid = intent.getExtras().getInt("fvsdid");
		getOrdersByDate();
        // If the display is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on; acquiring and
        // releasing at once only triggers the wake-up, and FLAG_KEEP_SCREEN_ON from fzOnCreate
        // keeps it on while the window is visible.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) { 
            PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright"); 
            wl.acquire();
            wl.release();
        }
	}


	@Override
	protected void initView() {
		super.initView();

	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		//通过intent接收fvsdid
		fvsdid = intent.getExtras().getInt("fvsdid");
		// A play value of 1 plays the new-order sound; any other value, or a missing key (getInt
		// then gives 0), stays silent.
		int play = intent.getExtras().getInt("play");
		if(play == 1){ // 播放新订单提示音
			final MediaPlayer mp = MediaPlayer.create(this, R.raw.neworder);
			mp.start();
		}
			getOrdersByDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		//解除锁屏
		show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disables the keyguard through the KeyguardLock API so the user can continue past
				// the lock screen after tapping the content.
				KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				KeyguardLock kl = km.newKeyguardLock("");
				kl.disableKeyguard();

			}
		});
		
		//日程
		Thescheduleof.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null entity means no order was loaded for this id; the toast reports it as
				// taken by another driver and the screen closes.
				if (driverRobOrderEntity == null) {
					ToastUtils.showShortToast("该单已被他人获得，请继续努力");
					finish();
				} else {
					String date = "";
					// DateFormat.parse reads from the start of the text and ignores what follows,
					// so a start time with seconds still parses here. Only the year-month-day part
					// is kept; on a ParseException date stays empty and is still passed on.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					try {
						Date fstarttime = format.parse(driverRobOrderEntity
								.getFstarttime());
						format.applyPattern("yyyy-MM-dd");
						date = format.format(fstarttime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(GrabASingleActivity.this.getApplicationContext(), DriverOrderActivity.class);
					intent.putExtra("switchDriverFragment", 2);
					intent.putExtra("driverOrderDate", date);
					startActivity(intent);
				}
			}
		});
		
		//客服
		customerService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with SystemParams.phone filled in; the user
				// still places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SystemParams.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		//返回
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//查看出发地图
		startPoint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (driverRobOrderEntity == null) {
					ToastUtils.showShortToast("该单已被他人获得，请继续努力");
					finish();
				} else {
					// QueryLocusActivity gets a one-element Locus list with the start coordinates
					// under points; status 2 here and 3 in the destination handler tell the two
					// cases apart.
					List<Locus> latLngs = new ArrayList<Locus>();
					Locus locus = new Locus();
					locus.setX(driverRobOrderEntity.getFstartpointx());
					locus.setY(driverRobOrderEntity.getFstartpointy());
					latLngs.add(locus);
					Intent intent = new Intent(GrabASingleActivity.this.getApplicationContext(), QueryLocusActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("status", 2);
					// The cast works because ArrayList implements Serializable; the Locus elements
					// must be serializable as well for the bundle to be written.
					bundle.putSerializable("points", (Serializable) latLngs);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// 查看目的地地图
		endPoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (driverRobOrderEntity == null) {
					ToastUtils.showShortToast("该单已被他人获得，请继续努力");
					finish();
				} else {
					// Same as the start-point handler, but with the end coordinates and status 3.
					List<Locus> latLngs = new ArrayList<Locus>();
					Locus locus = new Locus();
					locus.setX(driverRobOrderEntity.getFendpointx());
					locus.setY(driverRobOrderEntity.getFendpointy());
					latLngs.add(locus);
					Intent intent = new Intent(GrabASingleActivity.this.getApplicationContext(), QueryLocusActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("status", 3);
					bundle.putSerializable("points", (Serializable) latLngs);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 抢单
	 */
	private void robOrder(final String fid) {
		
		// Each call replaces the previous listener, so after every successful fetch the button
		// claims the fid of the order now shown.
		robOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 1 posts a claim, 3 and 2 only show a toast, and any other status or a
				// null entity does nothing.
				if (driverRobOrderEntity != null && driverRobOrderEntity.getFstatus() == 1) {
					AjaxParams params = new AjaxParams();
					// The user key comes from the first locally stored user, which getOrdersByDate
					// found before it attached this handler.
					FinalDb finalDb = FinalDb.create(GrabASingleActivity.this);
					List<UserInfoEntity> userInfos = finalDb.findAll(UserInfoEntity.class);
					params.put("userkey", userInfos.get(0).getUserkey());
					params.put("fid", fid);
					FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=dService", params, new FzHttpListener() {
						@Override
						public void onSuccess(Object o) {
							Integer flag = 0;
							try {
								flag = (Integer) new JSONObject(o.toString()).get("flag");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A flag of 0 broadcasts REFRESHDRIVEROBLIST, plays the reminder sound
							// and closes the screen; a nonzero flag leaves the screen open with no
							// message.
							if (flag.equals(0)) {
								Intent intent = new Intent();
								intent.setAction("REFRESHDRIVEROBLIST");
								sendBroadcast(intent);
								MediaPlayer mp = MediaPlayer.create(GrabASingleActivity.this.getApplicationContext(), R.raw.remind_music);
								mp.start();	
								finish();
							}
						}
						@Override
						public void onStart() {}
						@Override
						public void onLoading(long count, long current) {}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {}
					}, null);
				} else if (driverRobOrderEntity != null && driverRobOrderEntity.getFstatus() == 3){
					ToastUtils.showShortToast("该订单已经被其他司机获得或已取消！");
				} else if (driverRobOrderEntity != null && driverRobOrderEntity.getFstatus() == 2){
					ToastUtils.showShortToast("该订单已申请！");
				}
			}
		});
	}
	
	/**
	 * 通过用户key及当前时间返回相对应的订单
	 */
	private void getOrdersByDate() {
		
		// Needs a user stored locally; without one it only shows a not-logged-in toast, and the
		// views keep their layout contents.
		FinalDb finalDb = FinalDb.create(GrabASingleActivity.this);
		List<UserInfoEntity> userInfos = finalDb.findAll(UserInfoEntity.class);
		if (userInfos != null && userInfos.size() >= 1) {
			// The request carries the current time as yyyy-MM-dd HH:mm:ss and fvsdid as text, so
			// an id of 57 is sent as "57".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			String date = dateFormat.format(now);
			
			AjaxParams params = new AjaxParams();
			params.put("userkey", userInfos.get(0).getUserkey()); // 用户凭证key
			params.put("fdate", date);
			params.put("fid", fvsdid + "");
			// The result is cast to a list of DriverRobOrderEntity, which is the class passed as
			// the last argument.
			FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=dServiceList", params, new SimpleFzHttpListener(this) {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
					public void onSuccess(Object o) {
						super.onSuccess(o);
						@SuppressWarnings("unchecked")
						final List<DriverRobOrderEntity> entities = (ArrayList<DriverRobOrderEntity>) o;
						// An empty list leaves emptyView visible and driverRobOrderEntity
						// unchanged, so on a first load the claim button still has no handler.
						if (entities.size() > 0) {
							emptyView.setVisibility(View.GONE);
							driverRobOrderEntity = entities.get(0);
							DecimalFormat decimalFormat = new DecimalFormat("#0.00");
							// fdistance is divided by 1000 and formatted with #0.00, so 1500 shows
							// as 1.50 in the distance label.
							double distance = driverRobOrderEntity.getFdistance();
							tVDistance.setText("距您" + decimalFormat.format(distance / 1000.0) + "公里");//距离
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							try {
								Date fstarttime = format.parse(driverRobOrderEntity.getFstarttime());
								Date date = new Date();
								// The millisecond gap is turned into hours: a start 90 minutes
								// away gives 5,400,000 ms, shown as 1.50, while a start already
								// past gives a negative value.
								double millisToStart = fstarttime.getTime() - date.getTime();
								distanceTime.setText("距离开工" + decimalFormat.format(millisToStart / 1000.0 / 3600.0) + "小时");//相差距今时间
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							type.setText(driverRobOrderEntity.getFtitle());//任务类型
							
							try {
								// The start time is parsed again here because the pattern is then
								// switched to drop the seconds for display; the block above needed
								// the full pattern.
								Date fstarttime = format.parse(driverRobOrderEntity.getFstarttime());
								format.applyPattern("yyyy-MM-dd HH:mm");
								startsTime.setText("开工时间：" + format.format(fstarttime));
							} catch (ParseException e) {
								e.printStackTrace();
							}//开始时间
							note.setText("备注：" + driverRobOrderEntity.getFdesc());
							startPoint.setText(driverRobOrderEntity.getFstartPoint());//出发地
							endPoint.setText(driverRobOrderEntity.getFendPoint());//目的地
							valuation.setText("估价:￥" + decimalFormat.format(driverRobOrderEntity.getFFPAmt()));
							customerService.setText("客服");
							// Status 1 is claimable, 3 is shown as expired with a toast, and any
							// other value is labelled as already applied. These are the same codes
							// the claim handler tests, and that handler is attached just below
							// with this order's fid.
							if(driverRobOrderEntity.getFstatus() == 1){
								robOrder.setText("抢单");
							} else if(driverRobOrderEntity.getFstatus() == 3){
								robOrder.setText("已失效");
								ToastUtils.showShortToast("该订单已经被其他司机获得或已取消！");
							}else {
								robOrder.setText("已申请");
							}
							Thescheduleof.setText("日程");
							//设置抢单
							robOrder(driverRobOrderEntity.getFid()+"");
							
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				}, DriverRobOrderEntity.class);
		} else {
			ToastUtils.showLongToast("您还未登录！");
		}
	}
}
