/*
 * Tests the app's broadcast receivers: opened push notifications, another package being removed,
 * connectivity changes and JPush reconnects. It also covers the recommend screen and the
 * spot-picking dialog. login() saves a UserInfoEntity and a LoginEntity to FinalDb the way the
 * login screen would. lastPush() reads the newest push the backend recorded for a user's alias,
 * and opened() sends that push back as the broadcast JPush sends when a notification is opened.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import com.fz.activity.DriverAcceptedOrderDetailActivity;
import com.fz.activity.GrabASingleActivity;
import com.fz.activity.RecommendActivity;
import com.fz.afinal.FinalDb;
import com.fz.bean.LoginEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.broadcast.BootReceiver;
import com.fz.util.SystemParams;
import com.fz.youtu.R;

public class ReceiversTest extends AppTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Gives every media source a 200 ms length and no preparation delay, so sounds played by
		// receivers can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@Test
	public void openedNotificationsRouteDriverToOrderScreens() throws Exception {
		UserInfoEntity drv = login("13900000001", "123456");
		// A newly registered passenger places the order; the backend then pushes it to the seeded
		// driver's userid.
		int fvoid = order(ok("Login", "phone", register(), "pwd", "123456").getJSONArray("data").getJSONObject(0).getString("userkey"));
		JSONObject push = lastPush(drv.getUserid());
		assertEquals(51, push.getInt("FSoundResID"));

		// 新订单：打开抢单屏，带订单号
		opened(push);
		Intent grab = shadowOf(app).getNextStartedActivity();
		assertEquals(GrabASingleActivity.class.getName(), grab.getComponent().getClassName());
		// The new-order push opens the grab screen, and the order id travels in the fvsdid extra.
		assertEquals(fvoid, grab.getIntExtra("fvsdid", 0));
		GrabASingleActivity g = open(GrabASingleActivity.class, grab);
		waitFor("offered order", () -> "天府广场".equals(((TextView) g.findViewById(R.id.startPoint)).getText().toString()));
		click(g, R.id.robOrder);
		waitFor("grabbed", g::isFinishing);

		// 抢单成功：打开司机订单详情
		opened(lastPush(drv.getUserid()));
		Intent got = shadowOf(app).getNextStartedActivity();
		assertEquals(DriverAcceptedOrderDetailActivity.class.getName(), got.getComponent().getClassName());
		assertEquals(fvoid, got.getIntExtra("Fvoid", 0));
		// After a successful grab, the push opens the driver's order detail with Fvoid and play 2.
		assertEquals(2, got.getIntExtra("play", 0));

		// 按订单号打开的详情，服务中点完工：关闭的是载入的那张服务单
		String key = drv.getUserkey(), vsd = "" + ok("VSDetail", "userkey", key, "fvoid", "" + fvoid, "fvsdid", "0")
				.getJSONArray("data").getJSONObject(0).getInt("fvsdid");
		ok("Standby", "userkey", key, "fvsdid", vsd);
		ok("dsOpen", "userkey", key, "fvsdid", vsd);
		DriverAcceptedOrderDetailActivity d = open(DriverAcceptedOrderDetailActivity.class, got);
		waitFor("the service in progress", () -> "完工".equals(((TextView) d.findViewById(R.id.commit)).getText().toString()));
		click(d, R.id.commit);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoiceConfirm).performClick();
		later(5000);	// 停止上传后的下一个定位点补齐上传，随后完工
		waitFor("closed", d::isFinishing);
		// Closing the service leaves the loaded sheet at Fstatus 15.
		assertEquals(15, ok("VSDetail", "userkey", key, "fvoid", "" + fvoid, "fvsdid", "0").getJSONArray("data").getJSONObject(0).getInt("Fstatus"));
	}

	@Test
	public void notificationWithoutStoredUserOrFullExtrasOpensNothing() throws Exception {
		// First, no user is stored, so even full extras open nothing. After login, FNewsURL is
		// removed; the extras are then incomplete and still open nothing.
		JSONObject x = new JSONObject().put("FSoundResID", 51).put("FOnTop", 1).put("FActionID", 2).put("FVOID", 7).put("FVSID", 0).put("FVSDID", 0)
				.put("FNewsURL", "");
		opened(x);
		assertNull(shadowOf(app).getNextStartedActivity());
		login("13900000001", "123456");
		x.remove("FNewsURL");
		opened(x);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void otherAppRemovedKeepsLoginAndPush() throws Exception {
		login("13900000001", "123456");
		// A removal broadcast for another package must leave push running and the single
		// LoginEntity in place.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
		later(100);
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals(1, FinalDb.create(app).findAll(LoginEntity.class).size());
	}

	@Test
	public void connectivityFetchesServicePhoneAndJPushReconnectResumes() throws Exception {
		SystemParams.setPhone("");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network, the connectivity broadcast must not fetch the service phone, so
		// it stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		later(500);
		assertEquals("", SystemParams.getPhone());

		shadowOf(cm).setActiveNetworkInfo(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// When the network comes back, the phone is fetched.
		waitFor("service phone", () -> "010-80000000".equals(SystemParams.getPhone()));

		// 极光重连：推送已停、用户已登录时恢复推送
		login("13900000001", "123456");
		// Stops push while a user is logged in; a connected JPush change broadcast must resume it.
		JPushInterface.stopPush(app);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		later(100);
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void recommendSendsRefereeAndDialogListsSpots() throws Exception {
		login(register(), "123456");
		RecommendActivity rec = open(RecommendActivity.class, null);
		// Seven digits fail the phone-number check.
		type(rec, R.id.recommend, "1390000");
		click(rec, R.id.Submit);
		assertEquals("你输入的手机号码有误！", ShadowToast.getTextOfLatestToast());
		// 13 followed by a 9-digit value from 100000000 to 999999999 gives an 11-digit number that
		// changes from run to run.
		String friend = "13" + (System.nanoTime() % 900000000L + 100000000L);
		type(rec, R.id.recommend, friend);
		click(rec, R.id.Submit);
		waitFor("referee sms", () -> BackendServer.lastSms(friend) != null);
		waitFor("toast", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		com.fz.activity.Dialog spots = open(com.fz.activity.Dialog.class,
				new Intent(app, com.fz.activity.Dialog.class).putExtra("key", "1"));
		ListView list = spots.findViewById(R.id.listView);
		// With key "1", the dialog lists three airports.
		waitFor("airports", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		assertTrue(spots.isFinishing());
		// Picking position 1 closes the dialog with result code 1 and the spot's name in isValue.
		assertEquals(1, shadowOf(spots).getResultCode());
		assertEquals("首都国际机场T3航站楼", shadowOf(spots).getResultIntent().getStringExtra("isValue"));
	}

	/** 极光客户端打开通知时发的广播 */
	private void opened(JSONObject extras) {
		// The intent is in the app's package category and carries the extras as a JSON string, as
		// a real notification open would.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1).putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
		later(100);
	}

	private static JSONObject lastPush(String alias) throws Exception {
		synchronized (BackendServer.PUSHES) {
			// Scans from newest to oldest under the list's lock and returns the extras of the most
			// recent push for the alias.
			for (int i = BackendServer.PUSHES.size() - 1; i >= 0; i--)
				if (BackendServer.PUSHES.get(i).getString("alias").equals(alias))
					return BackendServer.PUSHES.get(i).getJSONObject("extras");
		}
		fail("no push for " + alias);
		// fail() throws, so this return is never reached.
		return null;
	}

	/** 与 LoginActivity 同样登录并存下用户 */
	private UserInfoEntity login(String phone, String pwd) throws Exception {
		JSONObject u = ok("Login", "phone", phone, "pwd", pwd).getJSONArray("data").getJSONObject(0);
		UserInfoEntity e = new UserInfoEntity();
		e.setUserid(u.getString("userid"));
		e.setUserkey(u.getString("userkey"));
		e.setIsdriver(u.getInt("isdriver"));
		FinalDb db = FinalDb.create(app);
		db.save(e);
		// Also saves an empty LoginEntity, which otherAppRemovedKeepsLoginAndPush counts as the
		// one stored login.
		db.save(new LoginEntity());
		return e;
	}

	private static int order(String key) throws Exception {
		// Starts three hours from now in the backend's yyyy-MM-dd HH:mm format; only the start
		// point is given.
		String t = LocalDateTime.now().plusHours(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		return ok("scOrder", "userkey", key, "fotid", "8", "fvtid", "1", "fvehqty", "1", "fbaseqty", "1", "fstarttime", t,
				"fstartPoint", "天府广场", "fstartPointx", "104.0657", "fstartPointy", "30.6595", "fcontactmobile", "15000000000")
				.getJSONArray("data").getJSONObject(0).getInt("fid");
	}

}
