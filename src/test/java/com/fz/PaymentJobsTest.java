/*
 * Tests the payment screens reached after submitting an order: online payment, company transfer
 * and the payment-success screen. Each test calls passenger(), which registers and logs in a new
 * passenger, saves it in FinalDb and sets PHONE and userkey. submit() then fills
 * EvaluateDetailsActivtiy and returns the payment screen that opens next. unionPay() starts the
 * UnionPay step and payResult() runs PayActivity and hands its result back to
 * OnlinePaymentActivity. order() finds the server's copy of an order by its number, to check
 * stored status or prepay type.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import com.fz.activity.CompanyAccountsActivity;
import com.fz.activity.EvaluateDetailsActivtiy;
import com.fz.activity.MainActivity;
import com.fz.activity.OnlinePaymentActivity;
import com.fz.activity.PassengerInfoActivity;
import com.fz.activity.PassengerOrderDetailActivity;
import com.fz.activity.PayOKActivity;
import com.fz.afinal.FinalDb;
import com.fz.bean.CarModelEntity;
import com.fz.bean.CarRrentalBean;
import com.fz.bean.EvaluateResultEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.util.SystemParams;
import com.fz.youtu.R;
import com.unionpay.uppay.PayActivity;

/** 问题 11：在线支付、公司转账、付款成功页 */
public class PaymentJobsTest extends AppTest {
	/** 后台替身在测试间不重启：每个测试一个新乘客 */
	private String PHONE;
	/**
	 * Set inside passenger() and used by order() and by the direct scOrder call.
	 */
	private String userkey;

	/** 已提交订单 → 在线支付：银联替身答未付（不进付款成功页），支付宝替身未付，客服拨 SystemParams.phone */
	@Test
	public void onlinePaymentFromSubmittedOrder() throws Exception {
		// 112.0 is the base amount of 100 plus 12 from the EvaluateResultEntity built in submit().
		passenger();
		OnlinePaymentActivity pay = submit(R.id.onlinePay, OnlinePaymentActivity.class);
		String fnumber = text(pay, R.id.orderNumber);
		assertTrue(fnumber, fnumber.startsWith("D"));
		assertEquals("112.0元", text(pay, R.id.PanyNumber));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.yinlianRel).getVisibility());

		// The trade number is created before the plugin opens, which is why its toast shows first.
		Intent plugin = unionPay(pay);
		assertEquals("已生成交易流水号", ShadowToast.getTextOfLatestToast());
		payResult(pay, plugin);
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Drains every started intent and requires that none of them is PayOKActivity.
		for (Intent i; (i = shadowOf(pay).getNextStartedActivity()) != null;)
			assertNotEquals(PayOKActivity.class.getName(), i.getComponent().getClassName());
		assertFalse(pay.isFinishing());
		// A failed payment leaves the server's order at fstatus 1.
		assertEquals(1, order(fnumber).getInt("fstatus"));

		click(pay, R.id.zhifubaoRel);
		click(pay, R.id.OK);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// Sets the number directly, so the dial check does not depend on what the app fetched.
		SystemParams.phone = "4000000001";
		click(pay, R.id.customerService);
		Intent dial = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000001", dial.getDataString());
	}

	/** 订单详情补交余额：用车在 27 天以后时不给银联选项 */
	@Test
	public void onlinePaymentFromOrderDetailHidesUnionPayFarAhead() throws Exception {
		// day(40) puts the start 40 days ahead, past the UnionPay limit. With fprepaytype 2 and
		// 100 prepaid, the detail screen offers to pay the balance.
		passenger();
		JSONObject o = ok("scOrder", "userkey", userkey, "fotid", "5", "fvtid", "1", "fvehqty", "1", "fbaseqty", "1", "fpredictkilos", "10",
				"fptype", "1", "ffixedamt", "0", "fstartPoint", "天府广场", "fstartPointx", "104.0657", "fstartPointy", "30.6595",
				"fendPoint", "天府广场", "fendPointx", "104.0657", "fendPointy", "30.6595", "fstarttime", day(40), "fcontactmobile", PHONE,
				"fcontactName", "张三", "fordermobile", PHONE, "fprepaytype", "2", "fppamt", "100", "fbonusused", "0", "fbonustoamt", "0")
				.getJSONArray("data").getJSONObject(0);
		// Uses an explicit package name, as submit() does.
		Intent in = new Intent().setClassName("com.fz.youtu", PassengerOrderDetailActivity.class.getName()).putExtra("Fvoid", o.getInt("fid"));
		PassengerOrderDetailActivity detail = open(PassengerOrderDetailActivity.class, in);
		waitFor("balance due", () -> detail.findViewById(R.id.button3).getVisibility() == View.VISIBLE);
		click(detail, R.id.button3);
		OnlinePaymentActivity pay = next(detail, OnlinePaymentActivity.class);
		assertEquals(o.getString("fnumber"), text(pay, R.id.orderNumber));
		assertEquals("100.0元", text(pay, R.id.PanyNumber));
		assertEquals(View.GONE, pay.findViewById(R.id.yinlianRel).getVisibility());
	}

	/** 已提交订单 → 公司转账：订单号与金额，客服拨号，确定关闭 */
	@Test
	public void companyTransferFromSubmittedOrder() throws Exception {
		passenger();
		CompanyAccountsActivity acc = submit(R.id.transfer, CompanyAccountsActivity.class);
		String fnumber = text(acc, R.id.orderNumber_company);
		// Choosing transfer on the evaluate screen stores prepay type 1 on the server.
		assertEquals(1, order(fnumber).getInt("FprePayType"));
		assertEquals("112.0元", text(acc, R.id.PanyNumber));
		SystemParams.phone = "4000000001";
		click(acc, R.id.customerService);
		assertEquals("tel:4000000001", shadowOf(acc).getNextStartedActivity().getDataString());
		click(acc, R.id.OK);
		assertTrue(acc.isFinishing());
	}

	/** 银联替身只在测试设为已付时答 success：付款成功页高亮订单号，拨客服，回到首页的订单页 */
	@Test
	public void paidUnionPayShowsPayOK() throws Exception {
		passenger();
		OnlinePaymentActivity pay = submit(R.id.onlinePay, OnlinePaymentActivity.class);
		String fnumber = text(pay, R.id.orderNumber);
		Intent plugin = unionPay(pay);
		// The flag is reset in finally so an exception in payResult cannot leave it on for later
		// tests.
		PayActivity.paid = true;
		try {
			payResult(pay, plugin);
		} finally {
			PayActivity.paid = false;
		}
		PayOKActivity ok = next(pay, PayOKActivity.class);
		// A successful payment closes the payment screen and opens PayOKActivity.
		assertTrue(pay.isFinishing());
		TextView hint = ok.findViewById(R.id.hintOrder);
		Spanned s = (Spanned) hint.getText();
		ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
		// The coloured span covers the order number plus one trailing space.
		assertEquals(fnumber + " ", s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());

		SystemParams.phone = "4000000001";
		click(ok, R.id.customerService);
		assertEquals("tel:4000000001", shadowOf(ok).getNextStartedActivity().getDataString());
		click(ok, R.id.back);
		Intent home = shadowOf(ok).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Going back opens MainActivity with result 2.
		assertEquals(2, home.getIntExtra("result", 0));
	}

	// ---------------------------------------------------------------- helpers

	/** 在估价详情页选乘车人、支付方式并提交，返回接着打开的支付页 */
	private <T extends Activity> T submit(int payWay, Class<T> type) throws Exception {
		// Builds the three extras the evaluate screen reads: the trip, the car model and the price
		// result (100 base plus 12).
		CarRrentalBean bean = new CarRrentalBean();
		bean.setFotid(5);
		bean.setFvtid(1);
		bean.setFpredictkilos(10);
		bean.setUseCarType("半日租");
		bean.setCarType("经济型");
		bean.setStartAdd("天府广场");
		bean.setEndAdd("春熙路");
		bean.setStartx(104.0657);
		bean.setStarty(30.6595);
		bean.setStopx(104.0812);
		bean.setStopy(30.6571);
		bean.setUseCarTime(day(2));
		bean.setUseNumber("1");
		bean.setUseDays("1");
		bean.setDesc("");
		CarModelEntity cx = new CarModelEntity();
		cx.setFid(1);
		cx.setFname("经济型");
		cx.setFclass(1);
		cx.setFbasePrice(100);
		cx.setFovertimeprice(30);
		cx.setFoverkilosprice(2.5);
		cx.setFnosprice(1.2);
		EvaluateResultEntity er = new EvaluateResultEntity();
		er.setFbaseamt(100);
		er.setFnosamt(12);
		Intent in = new Intent().setClassName("com.fz.youtu", EvaluateDetailsActivtiy.class.getName())
				.putExtra("bean", bean).putExtra("cx", cx).putExtra("EvaluateResult", er);
		EvaluateDetailsActivtiy ev = open(EvaluateDetailsActivtiy.class, in);
		click(ev, R.id.linkman);
		// The contact button must open PassengerInfoActivity for a result; other screens started
		// on the way are skipped.
		Intent pick = forResult(ev, PassengerInfoActivity.class);
		// Answers the picker with request code 1 and the name and PHONE, as the picker screen
		// would.
		shadowOf(ev).receiveResult(pick, 1, new Intent().putExtra("name", "张三").putExtra("phone", PHONE));
		click(ev, payWay);
		click(ev, R.id.submit);
		// Submitting finishes the evaluate screen; the screen it started is the payment screen
		// being returned.
		waitFor("order submitted", ev::isFinishing);
		return next(ev, type);
	}

	/** 选银联、确认支付，等 UnionTn 流水号交给银联控件，返回打开控件的 Intent */
	private Intent unionPay(OnlinePaymentActivity pay) {
		click(pay, R.id.yinlianRel);
		click(pay, R.id.OK);
		Intent plugin = forResult(pay, PayActivity.class);
		// The tn extra must be non-empty, otherwise the plugin got no trade number.
		assertFalse(plugin.getStringExtra("tn").isEmpty());
		return plugin;
	}

	/** 等 a 用 startActivityForResult 打开 type（已记下的、打开别的屏的 Intent 跳过） */
	private static Intent forResult(Activity a, Class<?> type) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			// Each pass removes queued for-result starts until one targets type; other screens are
			// thrown away. waitFor repeats the check until a match appears.
			while (found[0] == null && shadowOf(a).peekNextStartedActivityForResult() != null) {
				Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
				if (type.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** 运行银联替身，把它的结果交回支付页自己的 onActivityResult */
	private static void payResult(OnlinePaymentActivity pay, Intent plugin) {
		// Only create is run; PayActivity must finish during create, after setting its result.
		PayActivity up = Robolectric.buildActivity(PayActivity.class, plugin).create().get();
		assertTrue(up.isFinishing());
		// Hands the plugin's result code and intent to the payment screen, as if PayActivity had
		// returned.
		shadowOf(pay).receiveResult(plugin, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		later(0);
	}

	/** 注册并登录一个乘客，像 LoginActivity 那样存下 */
	private void passenger() throws Exception {
		// Each test uses a new phone number because the backend keeps state between tests.
		PHONE = register();
		JSONObject u = ok("Login", "phone", PHONE, "pwd", "123456").getJSONArray("data").getJSONObject(0);
		UserInfoEntity user = new UserInfoEntity();
		user.setUserid(u.getString("userid"));
		user.setUserkey(userkey = u.getString("userkey"));
		user.setFphone(PHONE);
		user.setFname(u.getString("fname"));
		user.setFtype(u.getString("ftype"));
		user.setFstype(u.getString("fstype"));
		user.setIsdriver(0);
		// FinalDb needs a Context, taken here from a plain activity set up for the purpose.
		FinalDb.create(Robolectric.setupActivity(Activity.class)).save(user);
	}

	private JSONObject order(String fnumber) throws Exception {
		// Fetches the user's order list with fstatus -1 and scans it for fnumber; throws
		// AssertionError if the number is missing.
		org.json.JSONArray list = ok("OrderList", "userkey", userkey, "fstatus", "-1").getJSONArray("data");
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("fnumber").equals(fnumber))
				return list.getJSONObject(i);
		throw new AssertionError("no order " + fnumber);
	}


	private static String day(int days) {
		// The long literal keeps the multiply from overflowing: 40 × 86,400,000 = 3,456,000,000 is
		// more than int's 2,147,483,647.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
