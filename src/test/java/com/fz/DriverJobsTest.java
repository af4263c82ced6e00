/*
 * Robolectric tests for the driver side of the app. Each test logs the seeded driver in through
 * the real login screen and creates passengers, orders and service-order steps through backend
 * action calls. It then drives the screens with clicks and dialogs and checks both the views and
 * the server records read back through `data`/`vsd`. The device location comes from the
 * stub.lat/stub.lng system properties set by `here`. Some tests stop the backend and put a local
 * HTTPS server on port 2014 in its place; its answers come from a function and every request is
 * logged in `faked`. `tearDown` restores the refresh interval and stops that server.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fz.activity.*;
import com.fz.afinal.FinalDb;
import com.fz.bean.DriverRobOrderEntity;
import com.fz.bean.DriverStartWorkEntity;
import com.fz.bean.ServiceOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.fragment.DriverRobOrdersFragment;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.util.SystemParams;
import com.fz.view.TwoChoiceDialog;
import com.fz.youtu.R;

import backend.BackendServer;

/** 司机一侧：外壳、抢单、服务单、带轨迹服务、核算、司机中心、历史服务单 */
public class DriverJobsTest extends AppTest {
	/**
	 * Computed once when the class loads. Orders start at TODAY 23:59, and the fake server spots
	 * today's list requests by "fdate=" + TODAY.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() {
		// Every media source reports a 200 ms duration and no preparation delay, so reminder
		// sounds finish quickly and their players can reach END.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// Default device position for each test; tests move it later with `here`.
		here(30.6700, 104.0800);
	}

	@Test
	public void shellStartsGpsOnceAndSwitchesTabs() throws Exception {
		driver();
		DriverOrderActivity a = open(DriverOrderActivity.class, null);
		// `started` drains the recorded service starts, so the second count only sees starts made
		// after the second open. A 0 there shows the GPS upload service was not started again.
		assertEquals(1, started(GpsUpladService.class));
		open(DriverOrderActivity.class, null);
		assertEquals("once per process", 0, started(GpsUpladService.class));
		assertTrue(a.robOrderFragment.isVisible());
		click(a, R.id.rBServiceOrders);
		assertTrue(a.serviceOrderFragment.isVisible() && a.robOrderFragment.isHidden());
		click(a, R.id.person);
		next(a, DriverPersonCenterActivity.class);
		// 没有未完工的服务单：返回键弹出“后台运行/退出”框；有则直接转入后台
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof TwoChoiceDialog && exit.isShowing());
		// A stored DriverStartWorkEntity counts as an unfinished service, so the back key must not
		// show another dialog; the latest dialog stays the same instance.
		FinalDb.create(a).save(new DriverStartWorkEntity());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(exit, ShadowDialog.getLatestDialog());
		// 两位乘客先后来信，还没点通知：点开的是后一位的聊天
		fromPassenger("20001", "张三");
		fromPassenger("20002", "李四");
		// The last notification in the list is taken as the newest. Its content PendingIntent
		// carries the chat's userId and name extras.
		List<Notification> shown = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		Intent chat = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
		assertEquals("20002/李四", chat.getStringExtra("userId") + "/" + chat.getStringExtra("name"));
		// 销毁时去掉聊天连接监听和抢单页的广播接收者
		ActivityController<DriverOrderActivity> c = Robolectric.buildActivity(DriverOrderActivity.class).setup();
		// Counts are taken just before destroy so the check is relative; activities opened earlier
		// in this test still hold their own listeners and receivers.
		int listeners = connectionListeners().size(), grabs = receivers(DriverRobOrdersFragment.class);
		c.pause().stop().destroy();
		assertEquals(listeners - 1, connectionListeners().size());
		assertEquals(grabs - 1, receivers(DriverRobOrdersFragment.class));
	}

	@Test
	public void grabAnOrderFromTheDayList() throws Exception {
		// A fresh passenger places the order with 0 bonus points.
		int fid = order(passenger(), 0);
		driver();
		here(30.5717, 103.9596);	// 离上车点约 290 米
		DriverOrderActivity a = open(DriverOrderActivity.class, null);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullViewRob)).getRefreshableView();
		// The row is looked up again inside the lambda because the adapter is replaced on reload.
		// The regex accepts a three-digit metre value starting with 1–4, i.e. 100–499 m.
		waitFor("the order with its distance", () -> row(list, fid) > 0
				&& text(list.getAdapter().getView(row(list, fid), null, list), R.id.distance).matches("距您[1-4]\\d\\d米"));
		click(a, R.id.retreats);
		// One tap on retreats moves the list to the next day, checked against now plus 86,400,000
		// ms.
		assertTrue(text(a, R.id.timeValue).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L))));
		// 日期选择只取日期（yyyy-M-d），补零后按那天取单
		click(a, R.id.timeValue);
		// Confirming the picker without changing it picks today. The label then starts with TODAY
		// again.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_confirm).performClick();
		waitFor("the picked day's list", () -> text(a, R.id.timeValue).startsWith(TODAY) && row(list, fid) > 0);
		click(a, R.id.retreats);
		// Stepping forward and then tapping today must bring back today's list.
		click(a, R.id.today);
		waitFor("today's list", () -> row(list, fid) > 0);
		list.performItemClick(null, row(list, fid), 0);
		GrabASingleActivity g = next(a, GrabASingleActivity.class);
		waitFor("the order", () -> "市区接机点".equals(text(g, R.id.startPoint)));
		assertEquals("抢单", text(g, R.id.robOrder));
		click(g, R.id.robOrder);
		waitFor("the grab", g::isFinishing);
		// After the grab the server record shows fstatus 2, and the refreshed list entry must
		// match it.
		assertEquals(2, data("dServiceList", "userkey", key(), "fid", "" + fid).getInt("fstatus"));
		waitFor("the list refreshed", () -> row(list, fid) > 0
				&& ((DriverRobOrderEntity) list.getAdapter().getItem(row(list, fid))).getFstatus() == 2);
		// 前一天（今天）的单晚到，其间又点了后一天：那份应答不进明天的列表
		fakeServer(r -> {
			if (!r.contains("fdate=" + TODAY))
				return DONE;
			pause(800);
			return "{\"flag\":0,\"msg\":\"\",\"data\":[{\"fid\":1,\"fstatus\":1}]}";
		});
		// Tomorrow, back to today (its reply held), then tomorrow again. runFor(1500) outlasts the
		// held reply, and row −1 shows the late reply did not enter tomorrow's list.
		click(a, R.id.retreats);
		click(a, R.id.retreat);
		click(a, R.id.retreats);
		runFor(1500);
		assertEquals(-1, row(list, 1));
	}

	@Test
	public void grabOfAnOrderAlreadyGrabbedIsRefused() throws Exception {
		int fid = order(passenger(), 0);
		driver();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GrabASingleActivity.class).putExtra("fvsdid", fid);
		// Both screens load the same order before either one grabs it, so both offer the grab.
		GrabASingleActivity first = open(GrabASingleActivity.class, i), second = open(GrabASingleActivity.class, i);
		waitFor("both screens", () -> "市区接机点".equals(text(first, R.id.startPoint)) && "市区接机点".equals(text(second, R.id.startPoint)));
		assertEquals("抢单/抢单", text(first, R.id.robOrder) + "/" + text(second, R.id.robOrder));
		click(first, R.id.robOrder);
		waitFor("the first grab", first::isFinishing);
		// The second grab comes after the order is already taken; the screen must stay open after
		// waiting for the reply.
		click(second, R.id.robOrder);
		runFor(1500);
		assertFalse(second.isFinishing());
		// A reopened screen reloads the order with the applied label. Tapping it only shows a
		// toast and does not finish.
		GrabASingleActivity again = open(GrabASingleActivity.class, i);
		waitFor("the order reloaded", () -> "已申请".equals(text(again, R.id.robOrder)));
		click(again, R.id.robOrder);
		assertEquals("该订单已申请！", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void serveAnOrderUploadingTheTrack() throws Exception {
		String pk = passenger();
		int fid = order(pk, 0);
		driver();
		// The driver takes the order through a direct server call, skipping the grab screen. `vsd`
		// then yields the service-order id.
		call("dService", "userkey", key(), "fid", "" + fid);
		int vsd = vsd(fid).getInt("fvsdid");
		DriverOrderActivity a = open(DriverOrderActivity.class, null);
		click(a, R.id.rBServiceOrders);
		// The service tab's fragment has its own list under the same view id, so the lookup goes
		// through the fragment's view.
		ListView list = ((PullToRefreshListView) a.serviceOrderFragment.getView().findViewById(R.id.pullViewRob)).getRefreshableView();
		waitFor("the day's service orders", () -> row(list, vsd) > 0);
		list.performItemClick(null, row(list, vsd), 0);
		DriverAcceptedOrderDetailActivity d = next(a, DriverAcceptedOrderDetailActivity.class);
		waitFor("the detail", () -> "就位".equals(text(d, R.id.commit)));
		// The device is moved onto the order's pickup coordinates before arriving.
		here(30.5717, 103.9566);
		click(d, R.id.commit);
		confirm();
		waitFor("arrived", () -> "开工".equals(text(d, R.id.commit)));
		// Server status after arriving is 10.
		assertEquals(10, vsd(fid).getInt("Fstatus"));
		// A 200 ms refresh interval makes the detail screen refresh often while GPS is off;
		// `tearDown` restores REFRESH.
		SystemParams.setFVSDRefreshInteval(200);
		click(d, R.id.commit);
		confirm();
		waitFor("started", () -> "完工".equals(text(d, R.id.commit)));
		// GPS 关着时每次刷新都有提示音，放完即释放播放器
		List<MediaPlayer> played = new ArrayList<>();
		// Records every MediaPlayer created from here on.
		ShadowMediaPlayer.setCreateListener((m, s) -> played.add(m));
		LocationManager lm = (LocationManager) d.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		waitFor("two reminders", () -> played.size() >= 2);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SystemParams.setFVSDRefreshInteval(60000);	// 余下的步骤里不再刷新（刷新的进度框会盖住确认框）
		runFor(500);	// 刷新线程按真实时间睡眠：等它最后一次 200 毫秒的刷新过去
		// Snapshot of the players so far. later(1000) exceeds their 200 ms duration, so each one
		// must have reached END, that is, been released.
		List<MediaPlayer> heard = new ArrayList<>(played);
		later(1000);
		for (MediaPlayer m : heard)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(m).getState());
		NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] fg = nm.getActiveNotifications();
		// The track service counts as foreground when the first active notification has a non-zero
		// id.
		assertTrue("the track service runs in the foreground", fg.length > 0 && fg[0].getId() != 0);
		for (int i = 1; i <= 11; i++) {	// 每 5 秒一个定位点，12 个点上传一次
			here(30.5717 + i * 0.001, 103.9566);
			later(5000);
		}
		// Eleven steps of 0.001° latitude, about 111 m each, reach roughly 1.2 km north of the
		// pickup point. A server fkilos above 1 shows the track arrived.
		waitFor("the track uploaded", () -> vsd(fid).optDouble("fkilos") > 1);
		click(d, R.id.messageCommunication);
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat must target the passenger of this test, whose userid is read by logging in with
		// lastPhone.
		assertEquals(data("Login", "phone", lastPhone, "pwd", "123456").getString("userid"), chat.getStringExtra("userId"));
		click(d, R.id.commit);
		confirm();
		later(5000);	// 服务停止后的下一个定位点补齐上传，随后完工
		// Status 15 marks the finished service; the detail then finishes and opens the settle
		// screen.
		waitFor("finished", () -> vsd(fid).optInt("Fstatus") == 15);
		waitFor("the settle screen", d::isFinishing);
		next(d, DriverSettleAccountsActivity.class);
	}

	@Test
	public void trackUploadOnAFailingServer() throws Exception {
		driver();
		AtomicBoolean up = new AtomicBoolean();
		// Until `up` is set, every request gets a non-JSON page. After that every request gets
		// DONE, which `faked` marks with " ok".
		fakeServer(r -> up.get() ? DONE : null);
		here(30.5717, 103.9566);
		// Started directly with service id "1" and the driver's key; later(10) lets it create its
		// location updates.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UpLocusService.class).putExtra("fvsdid", "1").putExtra("userKey", key());
		Robolectric.buildService(UpLocusService.class, i).create().bind();
		later(10);
		track(1, 11);	// 12 个点，上传失败
		// The first 12-point batch fails once, and runFor(500) confirms it is not resent at once.
		waitFor("the first upload", () -> uploads(false) == 1);
		runFor(500);
		assertEquals("no resend at once", 1, uploads(false));
		track(12, 23);	// 上传还没成功时又满 12 个点
		up.set(true);
		// Four 5-second location ticks after the server recovers give the queued batches chances
		// to go out. Exactly 2 successful uploads means each batch was sent once, neither dropped
		// nor duplicated.
		for (int k = 0; k < 4; k++) {
			later(5000);
			runFor(300);
		}
		assertEquals("each record once", 2, uploads(true));
	}

	@Test
	public void settleAClosedServiceWithDriverCollectedAmount() throws Exception {
		String pk = passenger();
		driver();
		// 先完成一单并评价，得 1 积分，下一单用它抵扣 0.1 元
		int first = order(pk, 0);
		int v1 = close(first);
		// Settling and then rating the first order with six scores of 5 earns the passenger the
		// point spent below.
		call("dsSettle", "userkey", key(), "fvsdid", "" + v1);
		int fvsid = data("OrderDrv", "userkey", pk, "fid", "" + first).getInt("fid");
		call("Eval", "userkey", pk, "fvsid", "" + fvsid, "fscore1", "5", "fscore2", "5", "fscore3", "5", "fscore4", "5", "fscore5", "5", "fscore6", "5");
		// points = 1 gives fbonusused 1 and fbonustoamt 1 / 10.0 = 0.1.
		int fid = order(pk, 1, 5);	// 半日租，按小时计
		int vsd = close(fid);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DriverAcceptedOrderDetailActivity.class).putExtra("fvsdid", "" + vsd);
		// A closed but unsettled service shows the settle label on the commit button.
		DriverAcceptedOrderDetailActivity d = open(DriverAcceptedOrderDetailActivity.class, i);
		waitFor("the detail", () -> "核算".equals(text(d, R.id.commit)));
		// The settlement button asks for the driver-collected amount. After 50 is accepted, the
		// detail finishes and starts itself again (d2).
		click(d, R.id.buttonSettlement);
		edit("50");
		confirm();
		waitFor("driver-collected amount", d::isFinishing);
		assertEquals(50, vsd(fid).getDouble("fdrvPayAmt"), 0.001);
		DriverAcceptedOrderDetailActivity d2 = next(d, DriverAcceptedOrderDetailActivity.class);
		waitFor("the detail", () -> "核算".equals(text(d2, R.id.commit)));
		click(d2, R.id.commit);
		DriverSettleAccountsActivity s = next(d2, DriverSettleAccountsActivity.class);
		// Parallel arrays by index. Time is typed in hours and stored in minutes: 4.5 × 60 = 270.
		int[] buttons = { R.id.buttonUpdateMileage, R.id.buttonUpdateTime, R.id.buttonUpdatePeocessSpendMoney };
		String[] keys = { "fkilos", "fmins", "Ffee" }, values = { "80", "4.5", "25" };
		double[] sent = { 80, 270, 25 };	// 4.5 小时即 270 分钟
		// The balance breakdown starts unfolded and the unfold row collapses it.
		assertEquals(View.VISIBLE, s.findViewById(R.id.unfoldBalanceDetail).getVisibility());
		click(s, R.id.unfoldBalance);
		assertEquals(View.GONE, s.findViewById(R.id.unfoldBalanceDetail).getVisibility());
		for (int k = 0; k < 3; k++) {
			// `s` is reassigned each round, so an effectively final copy is captured for the
			// lambdas. Every accepted edit finishes this screen and opens a new one.
			DriverSettleAccountsActivity cur = s;
			waitFor("the settlement", () -> cur.findViewById(R.id.confirmCommit).getVisibility() == View.VISIBLE);
			click(s, buttons[k]);
			edit(values[k]);
			waitFor("update " + keys[k], cur::isFinishing);
			assertEquals(sent[k], vsd(fid).getDouble(keys[k]), 0.001);
			s = next(s, DriverSettleAccountsActivity.class);
		}
		DriverSettleAccountsActivity last = s;
		// Mileage shown as "80.0" proves the last screen loaded the updates. The advance of ￥0.10
		// is the 1 point spent on the order.
		waitFor("the settlement", () -> "80.0".equals(text(last, R.id.tVAuthenticMileageNUm)));
		assertEquals("￥0.10", text(s, R.id.orderAdvancePaymentAmountNum));
		click(s, R.id.confirmCommit);
		confirm();
		waitFor("settled", last::isFinishing);
		// Status 20 after settling; the detail screen then shows the bonus and the 50 collected
		// earlier.
		assertEquals(20, vsd(fid).getInt("Fstatus"));
		DriverSettleAccountsDetailActivity done = next(s, DriverSettleAccountsDetailActivity.class);
		assertEquals("￥0.10", text(done, R.id.orderAdvancePaymentAmountNum));
		assertEquals("￥50.00", text(done, R.id.driverCollecting));
		// 没带订单打开的核算详情：“订单详情”不打开什么
		DriverSettleAccountsDetailActivity bare = open(DriverSettleAccountsDetailActivity.class, null);
		click(bare, R.id.title_right_text);
		assertNull(shadowOf(bare).getNextStartedActivity());
		// 代收金额的应答读不出（网关的出错页）：不当成功，详情页留着
		DriverAcceptedOrderDetailActivity d3 = open(DriverAcceptedOrderDetailActivity.class, i);
		// The same order now shows the settled label.
		waitFor("the detail", () -> "核算详情".equals(text(d3, R.id.commit)));
		// Every request from here gets the HTML page. Exactly one request (the amount update) is
		// logged, and the screen stays open.
		fakeServer(r -> null);
		click(d3, R.id.buttonSettlement);
		edit("60");
		confirm();
		runFor(1500);
		assertEquals(1, faked.size());
		assertFalse(d3.isFinishing());
	}

	@Test
	public void settleBeforeTheServiceIsClosedIsNotOffered() throws Exception {
		int fid = order(passenger(), 0);
		driver();
		// Taken, arrived and started but never closed.
		call("dService", "userkey", key(), "fid", "" + fid);
		int vsd = vsd(fid).getInt("fvsdid");
		call("Standby", "userkey", key(), "fvsdid", "" + vsd);
		call("dsOpen", "userkey", key(), "fvsdid", "" + vsd);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DriverSettleAccountsActivity.class).putExtra("fvsdid", vsd);
		DriverSettleAccountsActivity s = open(DriverSettleAccountsActivity.class, i);
		waitFor("the service order", () -> text(s, R.id.basePrice).startsWith("￥"));
		// The price loads, but all four settle controls stay hidden while the status is 11.
		for (int id : new int[] { R.id.confirmCommit, R.id.buttonUpdateMileage, R.id.buttonUpdateTime, R.id.buttonUpdatePeocessSpendMoney })
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
		assertEquals(11, vsd(fid).getInt("Fstatus"));
	}

	@Test
	public void driverCentreAndServiceOrderHistory() throws Exception {
		int fid = order(passenger(), 0);
		driver();
		call("dService", "userkey", key(), "fid", "" + fid);
		// Snapshot of the driver's status before the toggles, used for the expected flips and for
		// restoring them at the end.
		JSONObject st = data("UStatusNow", "userkey", key());
		DriverPersonCenterActivity p = open(DriverPersonCenterActivity.class, null);
		waitFor("the ranks", () -> text(p, R.id.serviceRankingNumber).matches("第\\d+位"));
		// The selected option is drawn in this orange.
		int orange = p.getResources().getColor(R.color.fc7d1c);
		click(p, R.id.earlyTimeGroup);
		// 1 − current flips 0↔1; for example, curHalfStatus 0 gives busy 1, so the busy label must
		// turn orange.
		int busy = 1 - st.optInt("curHalfStatus");
		waitFor("this half-day switched", () -> ((TextView) p.findViewById(busy == 1 ? R.id.earlyTimeIsBusy : R.id.earlyTimeIsIdle)).getCurrentTextColor() == orange);
		assertEquals(busy, data("UStatusNow", "userkey", key()).optInt("curHalfStatus"));
		click(p, R.id.acceptHitchingRideGroup);
		int pick = 1 - st.optInt("fispickup");
		waitFor("pick-up switched", () -> ((TextView) p.findViewById(pick == 1 ? R.id.acceptHitchingRide : R.id.unacceptHitchingRide)).getCurrentTextColor() == orange);
		assertEquals(pick, data("UStatusNow", "userkey", key()).optInt("fispickup"));
		click(p, R.id.rLSetting);
		next(p, SetActivity.class);
		click(p, R.id.rlMyServiceOrders);
		// Built from the intent the centre started, through a controller so `newIntent` and
		// `destroy` can be driven.
		ActivityController<DriverServiceOrdersActivity> c = Robolectric.buildActivity(DriverServiceOrdersActivity.class,
				shadowOf(p).getNextStartedActivity()).setup();
		LinearLayout pager = (LinearLayout) c.get().findViewById(R.id.SYBPager);
		waitFor("the status pages", () -> pager.getChildCount() > 0);
		LinearLayout tabs = (LinearLayout) pager.getChildAt(0);
		// Four status tabs; the third one carries a count in brackets.
		assertEquals(4, tabs.getChildCount());
		assertTrue(((TextView) ((LinearLayout) tabs.getChildAt(2)).getChildAt(0)).getText().toString().startsWith("待开工("));
		// A new intent reloads the pages; the wait ends once the first child is a new tab row.
		c.newIntent(new Intent(p, DriverServiceOrdersActivity.class));
		waitFor("the pages reloaded", () -> pager.getChildCount() > 0 && pager.getChildAt(0) != tabs);
		assertEquals(4, ((LinearLayout) pager.getChildAt(0)).getChildCount());
		// 页面还在加载时又来一个 Intent：页签不重复
		c.newIntent(new Intent(p, DriverServiceOrdersActivity.class));
		c.newIntent(new Intent(p, DriverServiceOrdersActivity.class));
		runFor(1500);
		assertEquals(4, ((LinearLayout) pager.getChildAt(0)).getChildCount());
		c.pause().stop().destroy();
		assertEquals(0, receivers(DriverServiceOrdersActivity.class));
		((TextView) p.findViewById(R.id.identityToPassengers)).performClick();
		next(p, MainActivity.class);
		assertTrue(p.isFinishing());
		assertEquals(1, shadowOf(p).getResultCode());
		// 种子司机回到原来的忙闲，别的测试还要给他推新单
		call("PushTimeSet", "userkey", key(), "curHalfStatus", "" + st.optInt("curHalfStatus"), "NextHalfStatus", "" + st.optInt("NextHalfStatus"));
	}

	// ---------------------------------------------------------------- 小工具

	private static final String DONE = "{\"flag\":0,\"msg\":\"\",\"data\":[]}";
	/** 服务单详情的刷新间隔（测试里临时改动） */
	private static final int REFRESH = SystemParams.getFVSDRefreshInteval();

	/** 换上的服务器收到的请求（action 与正文；回了成功的加后缀 " ok"） */
	private final List<String> faked = Collections.synchronizedList(new ArrayList<>());
	/**
	 * The current replacement server, or null when none was started; `tearDown` stops it.
	 */
	private HttpsServer fake;

	/** 停下后台替身，换上一个服务器：answer 按请求（action 与正文）给应答，给 null 时回一页非 JSON 的文字（如网关的出错页） */
	private void fakeServer(Function<String, String> answer) throws Exception {
		// Stopping the backend frees port 2014. The replacement gets the same TLS setup from
		// `BackendServer.tls()`.
		server.stop();
		fake = HttpsServer.create(new InetSocketAddress("127.0.0.1", 2014), 0);
		fake.setHttpsConfigurator(new HttpsConfigurator(BackendServer.tls()));
		// A cached pool keeps a held answer (the 800 ms pause) from blocking other requests.
		fake.setExecutor(Executors.newCachedThreadPool());
		fake.createContext("/", ex -> {
			// r is the query string, a space and the body, so upload requests start with
			// "action=upLocus".
			String r = ex.getRequestURI().getQuery() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), a = answer.apply(r);
			// Identity, not equality: only replies that are the DONE constant itself are marked "
			// ok".
			faked.add(a == DONE ? r + " ok" : r);
			// A null answer becomes an HTML page sent with status 200, so the client gets a body
			// that is not JSON.
			byte[] b = (a != null ? a : "<html>服务暂不可用</html>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		fake.start();
	}

	/**
	 * Runs on a server handler thread; an interrupt is rethrown unchecked so it can be used inside
	 * the answer function.
	 */
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@After
	public void tearDown() {
		// Undoes the interval change from the track test. The fake server is stopped at once,
		// freeing the port.
		SystemParams.setFVSDRefreshInteval(REFRESH);
		if (fake != null)
			fake.stop(0);
	}

	/** 换上的服务器收到的轨迹上传数（ok：成功应答的） */
	private int uploads(boolean ok) {
		int n = 0;
		// Handlers add to the list concurrently, and iterating a synchronized list needs its lock.
		synchronized (faked) {
			// Counts upload requests whose " ok" mark matches `ok`; `ok` = false counts the failed
			// ones.
			for (String r : faked)
				n += r.startsWith("action=upLocus") && r.endsWith(" ok") == ok ? 1 : 0;
		}
		return n;
	}

	/** 每 5 秒向北约 110 米一个定位点 */
	private static void track(int from, int to) {
		// Latitude goes from 30.5717 + 0.001·from to 30.5717 + 0.001·to, with one later(5000) per
		// point.
		for (int k = from; k <= to; k++) {
			here(30.5717 + k * 0.001, 103.9566);
			later(5000);
		}
	}

	/** 乘客 userId（昵称 name）发给登录着的司机的消息，由替身服务器送达 */
	private static void fromPassenger(String userId, String name) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody("师傅到哪了"));
		m.setFrom(userId);
		// The receipt is the stored driver's userid, so `driver()` must run first.
		m.setReceipt(FinalDb.create(RuntimeEnvironment.getApplication()).findAll(UserInfoEntity.class).get(0).getUserid());
		m.setAttribute("fid", 12);
		m.setAttribute("name", name);
		m.setAttribute("identity", "passenger");
		EMChatManager.getInstance().receiveMessage(m);
		// Gives the chat listener time to post its notification.
		later(10);
	}

	/** 登记着的广播接收者中 owner 的（其内部类的实例）个数 */
	private static int receivers(Class<?> owner) {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			n += w.broadcastReceiver.getClass().getName().startsWith(owner.getName() + "$") ? 1 : 0;
		return n;
	}

	/**
	 * Phone of the latest passenger, used as fordermobile and for logging that passenger in again;
	 * static, so it carries across tests.
	 */
	private static String lastPhone;

	/** 乘客注册并登录，返回 userkey */
	private static String passenger() throws Exception {
		lastPhone = register();
		return data("Login", "phone", lastPhone, "pwd", "123456").getString("userkey");
	}

	/** 乘客按 app 的参数下一张今天的接机单（担保金 0，直接调度），返回订单号 */
	private static int order(String userkey, int points) throws Exception {
		// fotid 1 is the default order type; the settle test passes 5.
		return order(userkey, points, 1);
	}

	private static int order(String userkey, int points, int fotid) throws Exception {
		// The pickup coordinates match the positions given to `here`. fbonustoamt is points /
		// 10.0; for example, 1 point is worth 0.1.
		return data("scOrder", "userkey", userkey, "fotid", "" + fotid, "fvtid", "1", "fvehqty", "1", "fbaseqty", "1", "fptype", "1",
				"fstype", "0", "ffixedamt", "0", "ftipsamt", "0", "fpredictkilos", "0", "fpredictmins", "0", "fdesc", "两件行李",
				"fstartPoint", "市区接机点", "fstartPointx", "103.9566", "fstartPointy", "30.5717", "fendPoint", "天府广场",
				"fendPointx", "104.0657", "fendPointy", "30.6595", "fstarttime", TODAY + " 23:59", "fcontactmobile", "13800000000",
				"fcontactName", "张三", "fordermobile", lastPhone, "ffpamt", "300", "fprepaytype", "1", "fppamt", "0",
				"fbonusused", "" + points, "fbonustoamt", "" + points / 10.0, "finvNeed", "0", "finvtitle", "", "finvAdd", "", "fextlist", "").getInt("fid");
	}

	/** 司机在登录页登录（同 app 存下 UserInfoEntity） */
	private static void driver() {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.loginName, "13900000001");
		type(login, R.id.loginPass, "123456");
		click(login, R.id.loginBtn);
		// The login screen finishes only after a successful login, which stores the
		// UserInfoEntity.
		waitFor("the driver's login", login::isFinishing);
	}

	private static String key() {
		// The first stored user; get(0) throws if no driver has logged in.
		return FinalDb.create(RuntimeEnvironment.getApplication()).findAll(UserInfoEntity.class).get(0).getUserkey();
	}

	/** 服务器上这张订单的服务单（司机本人的） */
	private static JSONObject vsd(int fvoid) {
		// Looks the driver's service order up by order id, with fvsdid 0.
		return data("VSDetail", "userkey", key(), "fvoid", "" + fvoid, "fvsdid", "0");
	}

	private static JSONObject data(String action, String... kv) {
		try {
			// First element of the reply's data array. Failures are wrapped unchecked so the
			// helper works inside lambdas.
			return call(action, kv).getJSONArray("data").getJSONObject(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 抢单、就位、开工、完工，返回服务单号 */
	private static int close(int fid) throws Exception {
		call("dService", "userkey", key(), "fid", "" + fid);
		String v = "" + vsd(fid).getInt("fvsdid");
		// Arrive, start and finish, in the order the server walks a service through.
		for (String a : new String[] { "Standby", "dsOpen", "dsClose" })
			call(a, "userkey", key(), "fvsdid", v);
		return Integer.parseInt(v);
	}


	/** 设备定位替身的位置 */
	private static void here(double lat, double lng) {
		// Stored as strings in system properties.
		System.setProperty("stub.lat", "" + lat);
		System.setProperty("stub.lng", "" + lng);
	}

	/** 列表里这张单（DriverRobOrderEntity 的 fid 或 ServiceOrderEntity 的 fvsdid）的位置，没有则 -1 */
	private static int row(ListView list, int id) {
		Adapter ad = list.getAdapter();
		// The null check covers lists that have not been given an adapter yet. The first matching
		// row is returned.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			if (o instanceof DriverRobOrderEntity && ((DriverRobOrderEntity) o).getFid() == id
					|| o instanceof ServiceOrderEntity && ((ServiceOrderEntity) o).getFvsdid() == id)
				return i;
		}
		return -1;
	}

	/** 启动过的 type 服务次数（取走记录） */
	private static int started(Class<?> type) {
		int n = 0;
		// `getNextStartedService` consumes entries, so starts of other services are drained as
		// well.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (type.getName().equals(i.getComponent().getClassName()))
				n++;
		return n;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 最近弹出的确认框点“确定” */
	private static void confirm() {
		// Idling the main looper runs the work the confirm button posts.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoiceConfirm).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** 最近弹出的输入框填入 value 点“确定” */
	private static void edit(String value) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.editPrice)).setText(value);
		d.findViewById(R.id.buttonChoiceConfirm).performClick();
		// Same as `confirm`: runs the work posted by the dialog's confirm button.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
