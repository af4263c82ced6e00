/*
 * End-to-end booking tests. Each starts from a tile on the main screen and fills in the booking
 * screen through the real child screens: address chooser, time wheel, popup menus and passenger
 * form. It then opens the estimate screen and checks its text, the bean carried in its intent,
 * and, after submit, what the backend stores. Each screen here is built on its own, so result()
 * captures the request intent, runs the child, and feeds the child's result code and intent back
 * to the parent. Backend reads such as orders() use AppTest.call, so UI values are compared
 * against stored data.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fz.activity.AddressChooseActivity;
import com.fz.activity.AgreementActivity;
import com.fz.activity.AirportTransportationActivity;
import com.fz.activity.EvaluateDetailsActivtiy;
import com.fz.activity.FreeLineActivity;
import com.fz.activity.HalfDayRentActivity;
import com.fz.activity.MainActivity;
import com.fz.activity.OnlinePaymentActivity;
import com.fz.activity.PassengerInfoActivity;
import com.fz.activity.RouteChooseActivity;
import com.fz.activity.TourCharterActivity;
import com.fz.activity.TransportTationActivity;
import com.fz.activity.TravelPathActivity;
import com.fz.activity.TripPlanningActivity;
import com.fz.activity.YouTuApplication;
import com.fz.afinal.FinalDb;
import com.fz.bean.CarRrentalBean;
import com.fz.bean.MyNearEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.util.SystemParams;
import com.fz.youtu.R;

import backend.BackendServer;

/** 约车：从首页各入口选地点、时间、车型到估价详情，提交订单，以及各屏的检查 */
public class BookingJobsTest extends AppTest {



	/**
	 * Airport pick-up: the flight number and the terminal chosen from the popup must appear on the
	 * estimate. The guarantee shown must equal the price handed to payment, and the stored order
	 * must keep the flight number as fdesc and the invoice title as finvtitle.
	 */
	@Test
	public void airportBookingSubmitsWithFlightNumberAndOpensPayment() throws Exception {
		UserInfoEntity u = passenger(register());
		AirportTransportationActivity air = home(R.id.item1, AirportTransportationActivity.class);
		type(air, R.id.hzNumber, "CA1234");
		click(air, R.id.terminal);
		popupItem(0);
		assertEquals("首都国际机场T2航站楼", text(air, R.id.hzValue));
		nearby(air, R.id.selectAddress, 0);
		pickTime(air);
		EvaluateDetailsActivtiy ev = estimate(air, R.id.valuation);
		assertEquals("用车类型：接机", text(ev, R.id.carType));
		assertEquals("航站楼：首都国际机场T2航站楼", text(ev, R.id.stop));
		assertEquals("备注：CA1234", text(ev, R.id.remark));

		// 行车路线、计费规则
		click(ev, R.id.rule);
		// The route link starts TravelPathActivity, whose start address is the terminal name with
		// two leading spaces.
		TravelPathActivity path = next(ev, TravelPathActivity.class);
		assertEquals("  首都国际机场T2航站楼", text(path, R.id.startAdd));
		click(ev, R.id.AccountingRules);
		assertEquals("2", started(ev, AgreementActivity.class).getStringExtra("agreement"));

		rider(ev, "张三", "13811112222");
		assertEquals("张三(13811112222)", text(ev, R.id.passengerMsgValue));
		click(ev, R.id.tab_2);
		type(ev, R.id.editInvoice, "某公司");
		type(ev, R.id.editAddress, "北京市东城区");
		// Read before submitting, trimmed and parsed as a double, then compared with the payment
		// price within 0.001.
		String guarantee = text(ev, R.id.Guarantee_amount).trim();
		click(ev, R.id.submit);
		// Submit starts payment only after a backend round trip, so the test polls. peek leaves
		// the intent for started() to take.
		waitFor("payment", () -> shadowOf(ev).peekNextStartedActivity() != null);
		Intent pay = started(ev, OnlinePaymentActivity.class);
		assertEquals(Double.parseDouble(guarantee), pay.getDoubleExtra("price", 0), 0.001);

		// The phone was registered just above and one order was submitted, so index 0 is that
		// order.
		JSONObject o = orders(u).getJSONObject(0);
		assertEquals(pay.getStringExtra("fnumber"), o.getString("fnumber"));
		assertEquals("CA1234", o.getString("fdesc"));
		assertEquals("某公司", o.getString("finvtitle"));
	}

	@Test
	public void stationAndRentalKindsReachTheEstimate() throws Exception {
		passenger(register());
		// popupItem(1) picks the second station entry. Tapping add raises the car count, which the
		// estimate shows as "× 2(辆)".
		TransportTationActivity st = home(R.id.item2, TransportTationActivity.class);
		click(st, R.id.terminal);
		popupItem(1);
		nearby(st, R.id.selectAddress, 0);
		pickTime(st);
		click(st, R.id.add);
		EvaluateDetailsActivtiy ev = estimate(st, R.id.valuation);
		assertEquals("用车类型：接站", text(ev, R.id.carType));
		assertEquals("火车站：北京站", text(ev, R.id.stop));
		assertTrue(text(ev, R.id.carModel).contains("× 2(辆)"));

		// The four rental tiles share HalfDayRentActivity and are told apart by the title. The
		// bean's fotid is expected to be 5 + index, giving 5, 6, 7 and 8.
		int[] tiles = { R.id.item3, R.id.item4, R.id.item5, R.id.item8 };
		String[] kinds = { "半日租", "全日租", "多日租", "即时用车" };
		for (int i = 0; i < tiles.length; i++) {
			HalfDayRentActivity rent = home(tiles[i], HalfDayRentActivity.class);
			assertEquals(kinds[i], text(rent, R.id.title));
			nearby(rent, R.id.toCarRel, 0);
			nearby(rent, R.id.destinationRel, 3);
			// The immediate kind (index 3) skips the time wheel. Its use time is checked below to
			// have a minute ending in 0.
			if (i != 3)
				pickTime(rent);
			// Multi-day rental: add1 raises the day count, expected on the estimate as "× 2(日/次)".
			if (i == 2)
				click(rent, R.id.add1);
			if (i == 3) {	// 即时用车换到商务型（fclass 2）：按今天的季节折扣重算价格
				// The price is captured before switching pages so waitFor can tell when the page-2
				// recalculation has landed.
				String base = text(rent, R.id.price);
				((ViewPager) rent.findViewById(R.id.atp_pager)).setCurrentItem(2);
				waitFor("season price", () -> !text(rent, R.id.price).equals(base));
			}
			ev = estimate(rent, R.id.okBtn);
			CarRrentalBean bean = (CarRrentalBean) ev.getIntent().getSerializableExtra("bean");
			assertEquals("用车类型：" + kinds[i], text(ev, R.id.carType));
			assertEquals(5 + i, bean.getFotid());
			// The total must begin with a non-zero digit, so an empty or zero price fails.
			assertTrue(text(ev, R.id.total).matches("预计消费：￥[1-9][0-9.]*"));
			if (i == 2)
				assertTrue(text(ev, R.id.carModel).endsWith("× 2(日/次)"));
			if (i == 3)
				assertTrue(bean.getUseCarTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d0"));
		}
	}

	@Test
	public void tourCharterAndFreeLineReachTheEstimate() throws Exception {
		passenger(register());
		TourCharterActivity tour = home(R.id.item6, TourCharterActivity.class);
		click(tour, R.id.routeChoose);
		// Waits for more than one route, then taps position 1, which must fill in the Dujiangyan
		// route name. The estimate bean then carries fotid 101.
		result(tour, RouteChooseActivity.class, r -> {
			ListView list = r.findViewById(android.R.id.list);
			waitFor("routes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
			list.performItemClick(null, 1, 0);
		});
		assertEquals("市区—都江堰一日游", text(tour, R.id.hzValue));
		nearby(tour, R.id.selectAddress, 0);
		pickTime(tour);
		EvaluateDetailsActivtiy ev = estimate(tour, R.id.valuation);
		assertEquals("路线：市区—都江堰一日游", text(ev, R.id.stop));
		assertEquals(101, ((CarRrentalBean) ev.getIntent().getSerializableExtra("bean")).getFotid());

		// 自由行：行程里两个地点，里程为 上车点→地点1→地点2→上车点 各段之和
		FreeLineActivity free = home(R.id.item7, FreeLineActivity.class);
		click(free, R.id.tripPlanningRel);
		// Adds nearby places 2 and 5 to the trip, then isOK must finish the planner so its list is
		// handed back.
		result(free, TripPlanningActivity.class, t -> {
			nearby(t, R.id.title_right_text, 2);
			nearby(t, R.id.title_right_text, 5);
			click(t, R.id.isOK);
		});
		nearby(free, R.id.toCarRel, 0);
		pickTime(free);
		// 第二段检索失败后再点估价，又在路线算完前连点两次：里程仍只从头算一遍
		RoutePlanSearch search = ReflectionHelpers.getField(free, "search");
		// A one-element array lets the anonymous listener increment the counter.
		int[] legs = { 0 };
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			public void onGetDrivingRouteResult(DrivingRouteResult r) {
				if (++legs[0] == 2)
					r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				free.onGetDrivingRouteResult(r);
			}
			public void onGetTransitRouteResult(TransitRouteResult r) {
			}
			public void onGetWalkingRouteResult(WalkingRouteResult r) {
			}
		});
		click(free, R.id.okBtn);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// Restores the activity as the listener. This raw performClick (without idling) plus
		// estimate's click make two taps before any route answer is handled.
		search.setOnGetRoutePlanResultListener(free);
		free.findViewById(R.id.okBtn).performClick();
		ev = estimate(free, R.id.okBtn);
		@SuppressWarnings("unchecked")
		List<MyNearEntity> trip = (List<MyNearEntity>) ev.getIntent().getSerializableExtra("NearList");
		CarRrentalBean bean = (CarRrentalBean) ev.getIntent().getSerializableExtra("bean");
		assertEquals(2, trip.size());
		// LatLng takes latitude first, so the y coordinates are passed as latitude and the x
		// coordinates as longitude.
		LatLng s = new LatLng(bean.getStarty(), bean.getStartx()), a = at(trip.get(0)), b = at(trip.get(1));
		// Each leg is rounded, then truncated to kilometres as in km(). Legs of 12,345 m, 8,765 m
		// and 20,100 m give 12 + 8 + 20 = 40, compared with the bean's kilometres cast to int.
		assertEquals(km(s, a) + km(a, b) + km(b, s), (int) bean.getFpredictkilos());
		assertTrue(text(ev, R.id.stop).startsWith("行程规划：" + trip.get(0).getFname() + "等2个地点"));
	}


	/**
	 * The fixed-price field is visible for this seed account. Typing 500 must make the total read
	 * as the fixed price. Switching to points and back must reset the guarantee to 500.00, and the
	 * stored order's FPPAmt must be 500.
	 */
	@Test
	public void fixedPriceKeepsTheTypedAmountAsGuarantee() throws Exception {
		UserInfoEntity u = passenger("13900000003");	// 种子里的同业互联帐号
		HalfDayRentActivity rent = home(R.id.item4, HalfDayRentActivity.class);
		assertEquals(View.VISIBLE, rent.findViewById(R.id.fixed_price_Layout).getVisibility());
		nearby(rent, R.id.toCarRel, 0);
		nearby(rent, R.id.destinationRel, 1);
		pickTime(rent);
		type(rent, R.id.fixed_price_editText, "500");
		EvaluateDetailsActivtiy ev = estimate(rent, R.id.okBtn);
		assertEquals("一口价：￥500", text(ev, R.id.total));
		// 用积分再改回不用：担保金按一口价重算
		click(ev, R.id.tab_4);
		// tab_4 fetches points from the backend. Waiting for the hint means the switch back to
		// tab_3 happens after that answer arrives.
		waitFor("points", () -> text(ev, R.id.hint).startsWith("积分可抵扣金额"));
		click(ev, R.id.tab_3);
		assertEquals("500.00", text(ev, R.id.Guarantee_amount));
		rider(ev, "李四", "13811113333");
		click(ev, R.id.submit);
		waitFor("payment", () -> shadowOf(ev).peekNextStartedActivity() != null);
		assertEquals(500, started(ev, OnlinePaymentActivity.class).getDoubleExtra("price", 0), 0.001);
		assertEquals(500, orders(u).getJSONObject(0).getDouble("FPPAmt"), 0.001);
	}


	@Test
	public void screensStopOnMissingAddressTimeOrPassenger() throws Exception {
		passenger(register());
		AirportTransportationActivity air = home(R.id.item1, AirportTransportationActivity.class);
		// Validation order on the airport screen: terminal first, then pick-up address.
		click(air, R.id.valuation);
		assertEquals("请选择航站楼", ShadowToast.getTextOfLatestToast());
		click(air, R.id.terminal);
		popupItem(0);
		click(air, R.id.valuation);
		assertEquals("请选择上车地址", ShadowToast.getTextOfLatestToast());

		HalfDayRentActivity rent = home(R.id.item3, HalfDayRentActivity.class);
		nearby(rent, R.id.toCarRel, 0);
		nearby(rent, R.id.destinationRel, 1);
		click(rent, R.id.okBtn);
		assertEquals("请选择上车时间", ShadowToast.getTextOfLatestToast());
		// Advances virtual time by one second so any delayed start would fire, then confirms no
		// screen was started without a time.
		later(1000);
		assertNull(shadowOf(rent).peekNextStartedActivity());

		pickTime(rent);
		EvaluateDetailsActivtiy ev = estimate(rent, R.id.okBtn);
		click(ev, R.id.submit);
		assertEquals("请选择乘车人信息", ShadowToast.getTextOfLatestToast());
		click(ev, R.id.linkman);
		waitFor("contacts", () -> shadowOf(ev).peekNextStartedActivity() != null);
		PassengerInfoActivity p = next(ev, PassengerInfoActivity.class);
		type(p, R.id.passenger_name, "王五");
		// A seven-digit phone is rejected and the passenger form stays open.
		type(p, R.id.passenger_phone, "1381111");
		click(p, R.id.passenger_confirm);
		assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());

		// 后台不通：积分取不到时填了积分也停在本屏；车型没取到时选路线、选时间也不崩溃
		rider(ev, "王五", "13811114444");
		// After stop, the points lookup is expected to fail and its dialog to close. runFor then
		// gives late failure callbacks one second of real time before points are typed.
		server.stop();
		click(ev, R.id.tab_4);
		waitFor("score failure", () -> !ShadowDialog.getLatestDialog().isShowing());
		runFor(1000);
		type(ev, R.id.IntegralValue, "5");
		click(ev, R.id.submit);
		assertEquals("获取积分失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(ev.isFinishing());
		// With the backend stopped, the route button must start nothing. The time wheel on each
		// booking screen must still open and confirm without throwing, and later(0) runs anything
		// already due.
		TourCharterActivity tour = open(TourCharterActivity.class, null);
		click(tour, R.id.routeChoose);
		assertNull(shadowOf(tour).peekNextStartedActivity());
		pickTime(tour);
		pickTime(open(AirportTransportationActivity.class, null));
		pickTime(open(TransportTationActivity.class, null));
		// HalfDayRentActivity receives its kind through the isType extra.
		pickTime(open(HalfDayRentActivity.class, new Intent(RuntimeEnvironment.getApplication(), HalfDayRentActivity.class).putExtra("isType", "半日租")));
		later(0);
	}

	@Test
	public void addressChoiceSearchesBeforeTheFirstFixAndKeepsSavedAddresses() throws Exception {
		UserInfoEntity u = passenger(register());
		// Saves two type-1 addresses for this user directly through myAdd.
		for (String name : new String[] { "公司", "家" })
			call("myAdd", "userkey", u.getUserkey(), "type", "1", "fname", name, "faddr", "北京市朝阳区建国门外大街1号",
					"fpointx", "116.467316", "fpointy", "39.915103", "fdesc", "");
		// 还没有定位结果时按关键字搜索：用保存的城市（默认北京）
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressChooseActivity.class).putExtra("key", "Airport");
		// Only create() runs, so no location result has arrived yet. The assert confirms that City
		// is still empty before the keyword search.
		AddressChooseActivity a = Robolectric.buildActivity(AddressChooseActivity.class, intent).create().get();
		assertEquals("", YouTuApplication.getInstance().City);
		type(a, R.id.search, "北京站");
		a.findViewById(R.id.Search).performClick();
		// later(100) lets the posted search result run on virtual time. The latest toast must not
		// be the not-found message.
		later(100);
		assertNotEquals("未找到结果", ShadowToast.getTextOfLatestToast());

		// 常用地址：删掉一个（myDel），选另一个，带着反地理编码的城市按 key 的结果码返回
		AddressChooseActivity b = open(AddressChooseActivity.class, intent);
		// A count of 2 means both addresses saved above are listed.
		waitFor("saved addresses", () -> savedList(b).getAdapter() != null && savedList(b).getAdapter().getCount() == 2);
		ListView saved = savedList(b);
		// Builds the first row's view from the adapter and taps its delete button. The backend
		// count must then drop to one.
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.delete).performClick();
		waitFor("deleted", () -> savedList(b).getAdapter().getCount() == 1);
		assertEquals(1, call("myQuery", "userkey", u.getUserkey(), "type", "1").getJSONArray("data").length());
		// Tapping the remaining row reverse-geocodes it. The screen must finish with result code 3
		// for the Airport key and carry the city in the returned place.
		savedList(b).performItemClick(null, 0, 0);
		waitFor("reverse geocode", () -> b.isFinishing());
		MyNearEntity place = (MyNearEntity) shadowOf(b).getResultIntent().getSerializableExtra("isValue");
		assertEquals(3, shadowOf(b).getResultCode());
		assertEquals("家", place.getFname());
		assertEquals("北京市", place.getCitys());

		// 反地理编码找不到（地点表 50 公里外）：“我的附近”和常用地址都提示未找到，不带着空城市返回
		call("myAdd", "userkey", u.getUserkey(), "type", "1", "fname", "远方", "faddr", "西藏拉萨市城关区",
				"fpointx", "91.13", "fpointy", "29.65", "fdesc", "");
		// Moves the location used for the nearby list to the far point that was just saved.
		System.setProperty("stub.lat", "29.65");
		System.setProperty("stub.lng", "91.13");
		AddressChooseActivity c = open(AddressChooseActivity.class, intent);
		waitFor("nearby not found", () -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("saved addresses", () -> savedList(c).getAdapter() != null && savedList(c).getAdapter().getCount() == 2);
		// Clearing the toast record means the next wait sees only the toast caused by tapping the
		// second saved row.
		ShadowToast.reset();
		savedList(c).performItemClick(null, 1, 0);
		waitFor("reverse geocode", () -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
	}


	/** 登录一个乘客（密码 123456），像 LoginActivity 一样存下 */
	private UserInfoEntity passenger(String phone) throws Exception {
		JSONObject d = call("Login", "phone", phone, "pwd", "123456").getJSONArray("data").getJSONObject(0);
		UserInfoEntity u = new UserInfoEntity();
		u.setUserid(d.getString("userid"));
		u.setUserkey(d.getString("userkey"));
		u.setFphone(phone);
		u.setFtype(d.getString("ftype"));
		u.setFstype(d.getString("fstype"));
		FinalDb.create(RuntimeEnvironment.getApplication()).save(u);
		return u;
	}


	/**
	 * Lists this user's orders through OrderList with fstatus -1.
	 */
	private static JSONArray orders(UserInfoEntity u) throws Exception {
		return call("OrderList", "userkey", u.getUserkey(), "fstatus", "-1").getJSONArray("data");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 首页点一个入口，等车型列表到了 */
	private static <T extends Activity> T home(int tile, Class<T> type) {
		MainActivity main = open(MainActivity.class, null);
		waitFor("system parameters", () -> SystemParams.FLocalOnly != null);
		click(main, tile);
		T a = next(main, type);
		waitFor("vehicle types", () -> !text(a, R.id.fmodel).isEmpty());
		return a;
	}

	/** from 启动的下一屏：打开，操作，再把它的结果交回 from */
	private static <T extends Activity> void result(Activity from, Class<T> type, Consumer<T> act) {
		// Peek keeps the request intent, because next() removes it and receiveResult needs that
		// same intent to match the request.
		Intent request = shadowOf(from).peekNextStartedActivity();
		T to = next(from, type);
		act.accept(to);
		// Fails if the child did not finish, for example when a validation toast kept it open.
		assertTrue(type.getSimpleName() + " finished", to.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** 点 button 进地点选择，在“我的附近”（定位加反地理编码）里选第 i 个 */
	private static void nearby(Activity from, int button, int i) {
		click(from, button);
		result(from, AddressChooseActivity.class, a -> {
			// Waits until the nearby list has more than i rows, so position i exists.
			waitFor("nearby places", () -> nearList(a).getAdapter() != null && nearList(a).getAdapter().getCount() > i);
			nearList(a).performItemClick(null, i, 0);
		});
	}

	/** 地点选择屏的两页列表：“我的附近”和“常用地址” */
	private static ListView nearList(Activity a) {
		// Both lists share the id NOBarlistView, so they are found by walking the decor view. The
		// first in tree order is "nearby" and the second is "saved"; get throws if fewer were
		// found.
		return lists(a.getWindow().getDecorView(), new ArrayList<ListView>()).get(0);
	}

	private static ListView savedList(Activity a) {
		return lists(a.getWindow().getDecorView(), new ArrayList<ListView>()).get(1);
	}

	private static List<ListView> lists(View v, List<ListView> out) {
		// Pre-order walk: a matching view is added before its children are visited.
		if (v.getId() == R.id.NOBarlistView)
			out.add((ListView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			lists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** 滚轮选时间，取默认（当前时间） */
	private static void pickTime(Activity a) {
		// Confirms the wheel dialog at its default value, then waits for the time text to be
		// filled in.
		click(a, R.id.toCarTimeRel);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.select_confirm).performClick();
		waitFor("time", () -> !text(a, R.id.toCarTimeValue).isEmpty());
	}

	/** 底部弹出菜单选第 i 项 */
	private static void popupItem(int i) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Waits for a showing popup, then clicks child i of its content view, so item numbers
		// follow the layout order.
		waitFor("popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		((ViewGroup) app.getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
	}

	/** 乘车人：常用联系人（myQuery type 2）里没有，就填写一个 */
	private static void rider(Activity ev, String name, String phone) {
		click(ev, R.id.linkman);
		// linkman starts the passenger screen only after a backend answer, so the test polls
		// before taking the request.
		waitFor("contacts", () -> shadowOf(ev).peekNextStartedActivity() != null);
		result(ev, PassengerInfoActivity.class, p -> {
			type(p, R.id.passenger_name, name);
			type(p, R.id.passenger_phone, phone);
			click(p, R.id.passenger_confirm);
		});
	}

	/** 点估价，等路线检索和 NOSFee 之后打开估价详情 */
	private static EvaluateDetailsActivtiy estimate(Activity a, int button) {
		// The estimate screen starts only after route search and NOSFee have finished, so the test
		// polls for the started intent.
		click(a, button);
		waitFor("estimate", () -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a, EvaluateDetailsActivtiy.class);
	}

	private static Intent started(Activity a, Class<?> type) {
		// Takes the next started intent and asserts its target class.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static LatLng at(MyNearEntity n) {
		return new LatLng(n.getFpointy(), n.getFpointx());
	}

	private static int km(LatLng a, LatLng b) {
		// Math.round gives metres as a long, which is cast to int before integer division
		// truncates. For example, 12,845.6 m becomes 12846, then 12 km.
		return (int) Math.round(DistanceUtil.getDistance(a, b)) / 1000;
	}
}
