/*
 * Drives a passenger's order flow end to end under Robolectric, against the backend that ok(...)
 * posts to. Each test first calls login(), which registers a new passenger, signs in through
 * LoginActivity and fills the user field. order() then posts a scOrder directly and returns its
 * fid, and grab() lets the seeded driver take that order and move its service through the given
 * steps. The tests open screens and read them through row(), text() and press(), and stored()
 * reads the server's copy of the order to confirm what an on-screen action changed. order(),
 * stored() and fromDriver() all read user, so login() must run before any of them.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fz.activity.AccountsActivity;
import com.fz.activity.CarSettlementAndEvaluationActivity;
import com.fz.activity.ChatActivity;
import com.fz.activity.CompanyAccountsActivity;
import com.fz.activity.DriverListActivity;
import com.fz.activity.GradeActivity;
import com.fz.activity.LoginActivity;
import com.fz.activity.MainActivity;
import com.fz.activity.OrderCommunicateActivity;
import com.fz.activity.OrderTraceActivity;
import com.fz.activity.PassengerOrderDetailActivity;
import com.fz.activity.QueryLocusActivity;
import com.fz.activity.TravelPathActivity;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.bean.DriverEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.youtu.R;

/** 我的订单：列表、详情、取消、加价、补交、跟踪、路线、联系司机与聊天、结算与评价、聊天通知 */
public class OrderJobsTest extends AppTest {
	/**
	 * Null until login() runs; filled from the first UserInfoEntity the login screen saved.
	 */
	private UserInfoEntity user;

	/** 像 app 那样 POST 给替身后台，须成功 */

	/** 注册一个乘客，在 LoginActivity 登录（存下用户、登录聊天） */
	private void login() throws Exception {
		String phone = register();
		LoginActivity in = open(LoginActivity.class, null);
		type(in, R.id.loginName, phone);
		type(in, R.id.loginPass, "123456");
		click(in, R.id.loginBtn);
		// Waits both for the login screen to finish and for the chat client to connect, so later
		// chat steps can send and receive at once.
		waitFor("login", () -> in.isFinishing() && EMChatManager.getInstance().isConnected());
		// get(0) throws if the login screen stored no user, which makes a failed login show up
		// here.
		user = FinalDb.create(in).findAll(UserInfoEntity.class).get(0);
	}

	/** 像 EvaluateDetailsActivtiy 提交那样下单：fptype 1 估价、3 一口价；fppamt 担保金 */
	private int order(int fptype, String fppamt) throws Exception {
		// A fixed-price order (fptype 3) sends ffixedamt 300, the base that raiseFixedPrice raises
		// to 360; other types send 0. The start time is two days ahead, and the fid of the first
		// element of data identifies the order in every later call.
		return ok("scOrder", "userkey", user.getUserkey(), "fotid", "5", "fvtid", "2", "fvehqty", "1", "fbaseqty", "1",
				"fptype", "" + fptype, "ffixedamt", fptype == 3 ? "300" : "0", "ftipsamt", "0", "fpredictkilos", "0",
				"fstartPoint", "春熙路", "fstartPointx", "104.08", "fstartPointy", "30.66", "fendPoint", "宽窄巷子",
				"fendPointx", "104.05", "fendPointy", "30.67", "fstarttime", LocalDate.now().plusDays(2) + " 10:00",
				"fcontactmobile", user.getFphone(), "fcontactName", "张三", "fordermobile", user.getFphone(),
				"fprepaytype", "1", "fppamt", fppamt, "fbonusused", "0", "finvNeed", "0", "fdesc", "")
				.getJSONArray("data").getJSONObject(0).getInt("fid");
	}

	/** 种子司机（13900000001）的登录字段 */
	private static String driver(String field) throws Exception {
		// Logs the seeded driver in on every call and returns one field of the first data entry as
		// a string.
		return ok("Login", "phone", "13900000001", "pwd", "123456").getJSONArray("data").getJSONObject(0).getString(field);
	}

	/** 种子司机抢单，再按 steps（Standby、dsOpen…）做服务单 */
	private static void grab(int fvoid, String... steps) throws Exception {
		// k is the driver's key, used for every driver-side call below.
		String k = driver("userkey");
		// Takes the order by its fid before the service detail can be looked up.
		ok("dService", "userkey", k, "fid", "" + fvoid);
		// VSDetail for the order yields fvsdid, the service sheet each following step acts on.
		String vsd = "" + ok("VSDetail", "userkey", k, "fvoid", "" + fvoid).getJSONArray("data").getJSONObject(0).getInt("fvsdid");
		// Steps are posted in the order given, each with the same three GPS points from the start
		// (104.08) to the end (104.05); settleRateAccountsAndLocus relies on this track for its
		// mileage and its three-point polyline.
		for (String a : steps)
			ok(a, "userkey", k, "fvsdid", vsd, "gpslist", "104.08|30.66;104.07|30.665;104.05|30.67");
	}

	private JSONObject stored(int fvoid) throws Exception {
		// Reads the server's detail for this order, such as fstatus or FFPAmt, independently of
		// what the screens show.
		return ok("OrderDetail", "userkey", user.getUserkey(), "fvoid", "" + fvoid).getJSONArray("data").getJSONObject(0);
	}

	/** 订单页的页卡（PassengersOrderFragment 的 views） */
	private static List<SYBViewPagerCotroller> pages(MainActivity main) {
		// Reads the private field orderFragment and then its views by reflection, so renaming
		// either field breaks these tests only at run time.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "orderFragment"), "views");
	}

	private static ListView list(View page) {
		// The pull-to-refresh wrapper holds the ListView that actually has the adapter and header
		// views.
		return ((PullToRefreshListView) page.findViewById(R.id.pullView)).getRefreshableView();
	}

	/** 列表第 i 行（不含下拉头） */
	private static View row(ListView lv, int i) {
		// Adapter positions count the pull-down header, so i is shifted by getHeaderViewsCount.
		// Passing a null convertView builds a new view on every call, so two calls for the same
		// row give two separate views.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String text(Activity a, int id) {
		// Looks the view up from the decor view, so it also finds views outside the content frame.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void press(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Lets work posted by the click run before the caller checks the result.
		later(10);
	}

	private PassengerOrderDetailActivity detail(int fvoid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PassengerOrderDetailActivity.class).putExtra("Fvoid", fvoid);
		PassengerOrderDetailActivity d = open(PassengerOrderDetailActivity.class, i);
		// An order number longer than three characters is taken as the sign that the order has
		// loaded from the server.
		waitFor("order detail", () -> text(d, R.id.orderNumber).length() > 3);
		return d;
	}

	@Test
	public void ordersTabListsByStatusRefreshesAndOpensDetail() throws Exception {
		// unpaid carries a guarantee of 100, so it waits for payment; dispatching carries 0, so it
		// waits to start. With one order in each, the tabs read 待开工(1), 待付款(1) and 全部(2).
		login();
		int unpaid = order(1, "100"), dispatching = order(1, "0");
		// Built through a controller so the test can later destroy the main screen and check that
		// its receiver is gone.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		click(main, R.id.tab_2);
		waitFor("four pages", () -> pages(main).size() == 4);
		List<SYBViewPagerCotroller> p = pages(main);
		assertEquals("待核算", p.get(0).getTitle());
		assertEquals("待开工(1)", p.get(1).getTitle());
		assertEquals("待付款(1)", p.get(2).getTitle());
		assertEquals("全部(2)", p.get(3).getTitle());
		ListView all = list(p.get(3).getView());
		// The newest order comes first in the full list, so row 0 is dispatching, the second order
		// created.
		assertTrue(text(row(all, 0), R.id.orderNumber).endsWith("" + dispatching));

		// 服务端新单，下拉刷新后出现
		order(1, "0");
		((PullToRefreshListView) p.get(3).getView().findViewById(R.id.pullView)).setRefreshing();
		// After the third order is created, the refreshed list holds 3 rows, not counting the
		// header.
		waitFor("refreshed", () -> all.getAdapter().getCount() - all.getHeaderViewsCount() == 3);

		// Row 2 is the oldest order, unpaid, so the detail screen must show (待付款).
		all.performItemClick(row(all, 2), 2 + all.getHeaderViewsCount(), 0);
		PassengerOrderDetailActivity d = next(main, PassengerOrderDetailActivity.class);
		waitFor("detail", () -> text(d, R.id.orderNumber).endsWith("" + unpaid));
		assertEquals("(待付款)", text(d, R.id.fstatus));

		// 取单失败：进度框关掉，页卡照样建出
		server.stop();
		main.sendBroadcast(new Intent("REFRESHPASSENGERLIST"));
		waitFor("pages after failure", () -> pages(main).size() == 4);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 关掉主屏：订单页的刷新接收者随之注销
		mc.pause().stop().destroy();
		// After destroy, no receiver may remain for the refresh action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("REFRESHPASSENGERLIST")));
	}

	@Test
	public void cancelOrderRefreshesList() throws Exception {
		login();
		int fvoid = order(1, "0");
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.tab_2);
		waitFor("pages", () -> pages(main).size() == 4);
		ListView waiting = list(pages(main).get(1).getView());
		waiting.performItemClick(row(waiting, 0), waiting.getHeaderViewsCount(), 0);
		PassengerOrderDetailActivity d = next(main, PassengerOrderDetailActivity.class);
		waitFor("detail", () -> text(d, R.id.button2).equals("取消"));
		click(d, R.id.button2);
		press(ShadowDialog.getLatestDialog(), R.id.buttonChoiceConfirm);
		waitFor("cancelled", () -> d.isFinishing());
		// The server must record the cancel as fstatus 60.
		assertEquals(60, stored(fvoid).getInt("fstatus"));
		// Once the cancelled order leaves it, the 待开工 title has no count.
		waitFor("list rebuilt", () -> pages(main).size() == 4 && pages(main).get(1).getTitle().equals("待开工"));
	}

	@Test
	public void cancelRefusedOnceServiceStarted() throws Exception {
		login();
		int fvoid = order(1, "0");
		// Standby followed by dsOpen puts the service in progress, which is the state in which a
		// cancel must be refused.
		grab(fvoid, "Standby", "dsOpen");
		PassengerOrderDetailActivity d = detail(fvoid);
		click(d, R.id.button2);
		press(ShadowDialog.getLatestDialog(), R.id.buttonChoiceConfirm);
		waitFor("refusal", () -> "订单已开始服务，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		// Because of the refusal, the detail screen stays open.
		assertFalse(d.isFinishing());
	}

	@Test
	public void raiseFixedPrice() throws Exception {
		login();
		// A fixed-price order starts at 300, so adding 10 and then 50 gives 360.
		int fvoid = order(3, "0");
		PassengerOrderDetailActivity d = detail(fvoid);
		assertEquals("加价", text(d, R.id.unfold1));
		click(d, R.id.unfold1);
		Dialog raise = ShadowDialog.getLatestDialog();
		press(raise, R.id.choice_ten);
		press(raise, R.id.choice_fifty);
		// The dialog shows the new total before anything is sent: 300 + 10 + 50 = 360.00.
		assertEquals("加价后一口价金额：￥360.00", text(raise.getWindow().getDecorView(), R.id.new_fixed_price));
		press(raise, R.id.sure);
		press(ShadowDialog.getLatestDialog(), R.id.buttonChoiceConfirm);
		// After the confirm step, the page reloads and shows the raised price.
		waitFor("page reloaded", () -> text(d, R.id.estimateInformation).endsWith("360.00"));
		assertFalse(raise.isShowing());
		// The server stores the new fixed amount, 360.
		assertEquals(360, stored(fvoid).getDouble("FFPAmt"), 0);
	}

	@Test
	public void payBalanceTraceAndRoute() throws Exception {
		login();
		// The guarantee of 100 is still unpaid, which is why button3 (pay the balance) shows
		// below.
		int fvoid = order(1, "100");
		ActivityController<PassengerOrderDetailActivity> dc = Robolectric.buildActivity(PassengerOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PassengerOrderDetailActivity.class).putExtra("Fvoid", fvoid)).create();
		PassengerOrderDetailActivity d = dc.get();
		// Clicking before start and resume means the order has not been fetched yet; the click
		// must not crash.
		click(d, R.id.rule); // 订单还没取到：不崩溃
		dc.start().postCreate(null).resume().visible();
		waitFor("order detail", () -> text(d, R.id.orderNumber).length() > 3);

		// 点显示区域解除锁屏；离开本页即恢复，回来再解除
		click(d, R.id.show);
		// Extracts the shadow of a keyguard lock to read whether the lock is enabled.
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(((KeyguardManager) d.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t"));
		// Clicking the display area turns the lock off; pausing turns it back on; resuming turns
		// it off again.
		assertFalse(lock.isEnabled());
		dc.pause();
		assertTrue(lock.isEnabled());
		dc.resume();
		assertFalse(lock.isEnabled());

		assertEquals(View.VISIBLE, d.findViewById(R.id.button3).getVisibility());
		click(d, R.id.button3);
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(CompanyAccountsActivity.class.getName(), pay.getComponent().getClassName());
		// The amount due travels as the string "100.0" in panyNumber.
		assertEquals("100.0", pay.getStringExtra("panyNumber"));

		click(d, R.id.rule);
		waitFor("route", () -> shadowOf(d).peekNextStartedActivity() != null);
		TravelPathActivity route = next(d, TravelPathActivity.class);
		assertEquals("春熙路", route.getIntent().getStringExtra("startAdd"));
		// 路线未出就关掉：检索随之销毁，结果不再回到关掉的屏
		ActivityController<TravelPathActivity> rc = Robolectric.buildActivity(TravelPathActivity.class, route.getIntent()).create().start().resume();
		int toasts = ShadowToast.shownToastCount();
		rc.pause().stop().destroy();
		later(10);
		assertEquals(toasts, ShadowToast.shownToastCount());

		click(d, R.id.orderFollowing);
		OrderTraceActivity trace = next(d, OrderTraceActivity.class);
		ListView lv = (ListView) trace.findViewById(R.id.listView);
		// A newly submitted order has exactly one trace entry.
		waitFor("trace", () -> lv.getAdapter().getCount() == 1);
		assertEquals("订单已提交", text(row(lv, 0), R.id.typeTxt));

		// 沟通页带着同样的订单信息去跟踪：单号不丢
		OrderCommunicateActivity talk = open(OrderCommunicateActivity.class, new Intent(trace.getIntent()).setClass(d, OrderCommunicateActivity.class));
		click(talk, R.id.orderFollowing);
		assertEquals(text(trace, R.id.orderNumber), text(next(talk, OrderTraceActivity.class), R.id.orderNumber));
	}

	@Test
	public void contactDriversAndChat() throws Exception {
		login();
		int fvoid = order(1, "0");
		// Without steps, the driver has only taken the order; that is enough for the driver to
		// appear in the contact list.
		grab(fvoid);
		PassengerOrderDetailActivity d = detail(fvoid);
		click(d, R.id.orderCommunicate);
		DriverListActivity drivers = next(d, DriverListActivity.class);
		ListView lv = (ListView) drivers.findViewById(R.id.listView);
		waitFor("drivers", () -> lv.getAdapter().getCount() == 1);
		View r = row(lv, 0);
		assertEquals("王师傅(京A·D0001)", text(r, R.id.NameAndCarNumber));

		r.findViewById(R.id.phoneImg).performClick();
		// The phone icon dials the driver's number as a tel: URI.
		assertEquals("tel:13900000001", shadowOf(drivers).getNextStartedActivity().getData().toString());

		click(drivers, R.id.MSGtexting);
		Dialog ed = ShadowDialog.getLatestDialog();
		((TextView) ed.findViewById(R.id.editPrice)).setText("我在门口");
		press(ed, R.id.buttonChoiceConfirm);
		String driverId = driver("userid");
		// The dialog text goes to the driver's userid as the first message in that conversation.
		EMMessage sent = EMChatManager.getInstance().getConversation(driverId).getAllMessages().get(0);
		assertEquals("我在门口", ((TextMessageBody) sent.getBody()).getMessage());

		r.findViewById(R.id.msgImg).performClick();
		// The message icon's intent opens ChatActivity, which already lists the one message sent
		// from the dialog.
		ActivityController<ChatActivity> cc = Robolectric.buildActivity(ChatActivity.class, shadowOf(drivers).getNextStartedActivity()).setup();
		ChatActivity chat = cc.get();
		assertEquals("王师傅", text(chat, R.id.chat_title));
		ListView msgs = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(1, msgs.getAdapter().getCount());
		type(chat, R.id.chat_input, "好的");
		click(chat, R.id.chat_send);
		later(10);
		// Sending 好的 makes two messages, both in the conversation and in the chat list.
		assertEquals(2, EMChatManager.getInstance().getConversation(driverId).getAllMessages().size());
		assertEquals(2, msgs.getAdapter().getCount());
		cc.pause().stop().destroy();
	}

	@Test
	public void settleRateAccountsAndLocus() throws Exception {
		login();
		int fvoid = order(1, "0");
		// The five steps take the service through start, track upload and close to settlement, so
		// the detail screen offers 评价.
		grab(fvoid, "Standby", "dsOpen", "upLocus", "dsClose", "dsSettle");

		PassengerOrderDetailActivity d = detail(fvoid);
		assertEquals("评价", text(d, R.id.button1));
		click(d, R.id.button1);
		CarSettlementAndEvaluationActivity se = next(d, CarSettlementAndEvaluationActivity.class);
		// Gets the list through the root view of the pull-to-refresh view.
		ListView lv = list(se.findViewById(R.id.pullView).getRootView());
		waitFor("drivers", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 1);

		row(lv, 0).findViewById(R.id.evaluate).performClick();
		GradeActivity grade = next(se, GradeActivity.class);
		waitFor("labels", () -> text(grade, R.id.comment1).equals("服务态度"));
		assertEquals("准时守约", text(grade, R.id.comment4));
		((RatingBar) grade.findViewById(R.id.grade1)).setRating(5);
		click(grade, R.id.submit);
		waitFor("rated", () -> grade.isFinishing());
		// After rating, the list reloads with the same single driver, and that row's evaluate
		// button is hidden.
		waitFor("list reloaded", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 1
				&& row(lv, 0).findViewById(R.id.evaluate).getVisibility() != View.VISIBLE);
		// 已评价行的视图复用给未评价的司机：评价按钮重新显示
		View scored = row(lv, 0);
		@SuppressWarnings("unchecked")
		QuickAdapter<DriverEntity> drivers = (QuickAdapter<DriverEntity>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Adds the unrated driver from the grade screen's intent as position 1. Binding that
		// position into scored must show the evaluate button again, so a reused view never keeps
		// the hidden state.
		drivers.addAll(java.util.Collections.singletonList((DriverEntity) grade.getIntent().getSerializableExtra("driver")));
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), scored, lv).findViewById(R.id.evaluate).getVisibility());

		row(lv, 0).findViewById(R.id.accounts).performClick();
		AccountsActivity acc = next(se, AccountsActivity.class);
		ListView al = list(acc.findViewById(R.id.pullView).getRootView());
		waitFor("accounts", () -> al.getAdapter().getCount() - al.getHeaderViewsCount() == 1);
		View ar = row(al, 0);
		// The three GPS points give a mileage that starts with 3.
		assertTrue(text(ar, R.id.serviceMileage).startsWith("服务里程：3."));
		// 各行各自展开：一行展开后，另一行一点即展开
		View other = row(al, 0);
		ar.findViewById(R.id.unfold).performClick();
		other.findViewById(R.id.unfold).performClick();
		assertEquals(View.VISIBLE, other.findViewById(R.id.lin).getVisibility());
		assertEquals("收起", text(other, R.id.unfold));

		ar.findViewById(R.id.rule).performClick();
		waitFor("locus", () -> shadowOf(acc).peekNextStartedActivity() != null);
		QueryLocusActivity locus = next(acc, QueryLocusActivity.class);
		List<OverlayOptions> drawn = ((MapView) locus.findViewById(R.id.bmapView)).getMap().getOverlays();
		// Three overlays are drawn; the third is a polyline whose third point is the track's last
		// point, at longitude 104.05.
		assertEquals(3, drawn.size());
		LatLng end = ((PolylineOptions) drawn.get(2)).getPoints().get(2);
		assertEquals(104.05, end.longitude, 1e-9);

		// 关掉结算与评价屏：它的刷新接收者随之注销
		Intent reload = new Intent("CARSETTLEMENTANDEVALUATIONACTIVITY");
		// n is the receiver count before another settlement screen is built and destroyed. The
		// same count afterwards shows that the screen unregisters what it registered.
		int n = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size();
		Robolectric.buildActivity(CarSettlementAndEvaluationActivity.class, se.getIntent()).setup().pause().stop().destroy();
		assertEquals(n, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
	}

	/** 司机像 ChatActivity 那样发来的消息，由替身服务器送达 */
	private void fromDriver(String text) throws Exception {
		// Defaults to the seeded driver, with name 王师傅 and fid 12; the notification test checks
		// these values.
		fromDriver(driver("userid"), "王师傅", 12, text);
	}

	/**
	 * Builds an incoming text message carrying fid, name and identity as attributes and delivers
	 * it through the chat manager, addressed to the logged-in user.
	 */
	private void fromDriver(String from, String name, int fid, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setFrom(from);
		m.setReceipt(user.getUserid());
		m.setAttribute("fid", fid);
		m.setAttribute("name", name);
		m.setAttribute("identity", "passenger");
		EMChatManager.getInstance().receiveMessage(m);
		later(10);
	}

	private static Intent notified(Context c) {
		List<Notification> all = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Returns the saved intent of the most recent notification's contentIntent, or null when
		// none has been posted.
		return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
	}

	@Test
	public void driverMessageRaisesNotificationThatOpensChat() throws Exception {
		login();
		MainActivity main = open(MainActivity.class, null);
		fromDriver("我到了");
		Intent open = notified(main);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(driver("userid"), open.getStringExtra("userId"));
		// The notification intent carries the sender's name, the fid and the identity, joined here
		// as 王师傅/12/passenger.
		assertEquals("王师傅/12/passenger", open.getStringExtra("name") + "/" + open.getIntExtra("fid", 0) + "/" + open.getStringExtra("identity"));

		// 正在和他聊天：不再通知，消息出现在聊天页
		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Opens the chat the notification points to, so the next message from the same driver
		// arrives in the open chat.
		ChatActivity chat = open(ChatActivity.class, open);
		fromDriver("在东门");
		// No notification is posted while chatting with that driver; the chat list holds 2
		// messages, 我到了 and 在东门.
		assertNull(notified(main));
		assertEquals(2, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());

		// 先前的通知未点时另一位发来消息：点开的是后来者的聊天
		fromDriver("13900000009", "李师傅", 13, "我是李师傅");
		// A message from another sender replaces the target: the latest notification opens the
		// chat with 13900000009, 李师傅, fid 13.
		assertEquals("13900000009/李师傅/13", notified(main).getStringExtra("userId") + "/" + notified(main).getStringExtra("name") + "/"
				+ notified(main).getIntExtra("fid", 0));
		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// 应用在后台：SDK 按 YouTuApplication 的通知设置发通知
		ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo();
		bg.processName = main.getPackageName();
		bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// Reports the app's own process at background importance, so the next message arrives
		// while the app is in the background.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(bg));
		fromDriver("还有五分钟");
		open = notified(main);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// In the background, the notification still opens ChatActivity with the same name, fid and
		// identity.
		assertEquals("王师傅/12/passenger", open.getStringExtra("name") + "/" + open.getIntExtra("fid", 0) + "/" + open.getStringExtra("identity"));
	}
}
