/*
 * Tests the "me" tab and the pages it leads to: personal ranks, contacts, saved addresses,
 * referral codes and bonus log, settings and terms. Users log in through the app's own
 * FzHttpRequest client and are stored with FinalDb as the current account. Backend state is
 * checked with myQuery through book(). Child screens report back through result(parent, child),
 * which reuses the child's own launch intent as the request. Two tests act inside
 * synchronized(server) blocks for steps that must happen while a reply is still pending.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import com.fz.activity.AddAddressActivity;
import com.fz.activity.AddContactsActivity;
import com.fz.activity.AddRemarkDialog;
import com.fz.activity.AgreementActivity;
import com.fz.activity.ContactsActivity;
import com.fz.activity.DriverOrderActivity;
import com.fz.activity.MainActivity;
import com.fz.activity.MyUserInfoActivity;
import com.fz.activity.Mypreferential;
import com.fz.activity.SetActivity;
import com.fz.activity.UpdateContactsActivity;
import com.fz.activity.UseAddressActivity;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.SortModel;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.view.SideBar;
import com.fz.youtu.R;

/** 我的优途：个人中心、常用联系人、常用地址、优惠和分享、关于 */
public class CentreJobsTest extends AppTest {


	/** 在替身后台注册一个乘客，再像 LoginActivity 一样登录并存下 UserInfoEntity */
	private UserInfoEntity passenger() throws Exception {
		return login(register(), "123456");
	}

	/**
	 * Posts Login through FzHttpRequest, parsing into UserInfoEntity. The listener receives a list
	 * and keeps its first entry; waitFor runs the looper until it arrives, then the user is stored
	 * as the current account.
	 */
	private UserInfoEntity login(String phone, String pwd) {
		final List<UserInfoEntity> got = new ArrayList<UserInfoEntity>();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("pwd", pwd);
		FzHttpRequest.getInstance().post("https://app.example:2014/service.ashx?action=Login", params, new FzHttpListener<Object>() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object t) {
				// Only onSuccess is overridden, so a failed login leaves got empty and waitFor
				// times out after 15 seconds.
				got.add(((ArrayList<UserInfoEntity>) t).get(0));
			}
		}, UserInfoEntity.class);
		waitFor("login", () -> !got.isEmpty());
		FinalDb.create(RuntimeEnvironment.getApplication()).save(got.get(0));
		return got.get(0);
	}


	private static JSONArray book(UserInfoEntity u, int type) throws Exception {
		// The tests use type 2 for contacts and type 1 for addresses.
		return call("myQuery", "userkey", u.getUserkey(), "type", "" + type).getJSONArray("data");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 列表第 i 行的视图（按适配器生成） */
	private static View row(ListView list, int i) {
		// Builds a fresh row view with no convertView, so it reflects the adapter's current data.
		return list.getAdapter().getView(i, null, list);
	}

	/** 子屏关闭后把它的结果交回父屏 */
	private static void result(Activity parent, Activity child) {
		// Reuses the child's launch intent as the request, then idles so work posted by the result
		// handler runs.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity meTab() {
		MainActivity main = open(MainActivity.class, null);
		// tab_3 switches the main screen to the personal centre.
		click(main, R.id.tab_3);
		return main;
	}

	@Test
	public void personalCentreShowsRanksAndOpensEachPage() throws Exception {
		UserInfoEntity u = passenger();
		MainActivity main = meTab();
		JSONObject st = call("UStatusNow", "userkey", u.getUserkey()).getJSONArray("data").getJSONObject(0);
		// Ranks come from UStatusNow for the same user, so the screen and the backend must agree.
		waitFor("ranks", () -> text(main, R.id.XFnumber).equals("第" + st.optInt("fconsumerank") + "位")
				&& text(main, R.id.JFnumber).equals("第" + st.optInt("fbonusrank") + "位"));
		assertEquals("手机号码：" + u.getFphone(), text(main, R.id.phone));
		assertEquals(View.GONE, main.findViewById(R.id.isDriver).getVisibility());
		int[] ids = { R.id.set, R.id.userInfo, R.id.Address, R.id.Contacts, R.id.Recommend };
		Class<?>[] to = { SetActivity.class, MyUserInfoActivity.class, UseAddressActivity.class, ContactsActivity.class, Mypreferential.class };
		// Each click must start the matching class. getNextStartedActivity takes the intents one
		// by one, in click order.
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(to[i].getName(), it.getComponent().getClassName());
		}
	}

	@Test
	public void driverSwitchesToDriverOrders() throws Exception {
		// Seed account 13900000001 logs in as a driver.
		UserInfoEntity d = login("13900000001", "123456");
		assertEquals(1, d.getIsdriver());
		MainActivity main = meTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.isDriver).getVisibility());
		View driverTab = main.findViewById(R.id.isDriver).findViewById(R.id.tab_1);
		driverTab.performClick();
		// The switch to driver orders is expected after a short delay, so virtual time advances 10
		// ms before checking the start and that main finishes.
		later(10);
		next(main, DriverOrderActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void contactsAreAddedSortedByPinyinEditedAndDeleted() throws Exception {
		UserInfoEntity u = passenger();
		String[][] people = { { "张三", "13800000003" }, { "Alice", "13800000001" }, { "王五", "13800000002" }, { "李四", "13800000004" }, { "1号", "13800000005" } };
		ActivityController<ContactsActivity> ctl;
		synchronized (server) { // 列表还没回来时按侧边字母条
			ctl = Robolectric.buildActivity(ContactsActivity.class).setup();
			SideBar early = ctl.get().findViewById(R.id.sidrbar);
			// A 30×270 layout gives touch y a letter to map to. In this test y=225 selects W and
			// y=15 selects B.
			early.layout(0, 0, 30, 270);
			early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 225, 0));
			early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 225, 0));
		}
		ContactsActivity contacts = ctl.get();
		ListView list = contacts.findViewById(R.id.country_lvcountry);
		for (String[] p : people) {
			click(contacts, R.id.title_right_text);
			AddContactsActivity add = next(contacts, AddContactsActivity.class);
			type(add, R.id.Name, p[0]);
			type(add, R.id.phone, p[1]);
			// Pausing before the save and resuming after the add screen finishes mimics leaving
			// the list and coming back to it.
			ctl.pause();
			click(add, R.id.save);
			waitFor("contact saved", add::isFinishing);
			ctl.resume();
		}
		assertEquals(people.length, book(u, 2).length());
		waitFor("contacts list", () -> list.getAdapter() != null && list.getAdapter().getCount() == people.length);
		// Expected order follows the pinyin initial. The name starting with a digit comes last,
		// under #.
		String[] order = { "Alice(13800000001)", "李四(13800000004)", "王五(13800000002)", "张三(13800000003)", "1号(13800000005)" };
		String[] letters = { "A", "L", "W", "Z", "#" };
		for (int i = 0; i < order.length; i++) {
			View row = row(list, i);
			assertEquals(order[i], text(row, R.id.sort_name));
			assertEquals(letters[i], text(row, R.id.sort_catalog));
			assertEquals(View.VISIBLE, row.findViewById(R.id.sort_catalog).getVisibility());
		}
		// 侧边字母条：按到 W 跳到“王五”，没有的字母不动
		SideBar bar = contacts.findViewById(R.id.sidrbar);
		bar.layout(0, 0, 30, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 225, 0));
		assertEquals("W", text(contacts, R.id.dialog));
		// Position 2 is 王五, the first row under W.
		assertEquals(2, list.getSelectedItemPosition());
		// B has no contact, so the letter shows but the selection stays at 2.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 15, 0));
		assertEquals("B", text(contacts, R.id.dialog));
		assertEquals(2, list.getSelectedItemPosition());

		// 改“李四”，再删“张三”
		shadowOf(list).performItemClick(1);
		UpdateContactsActivity edit = next(contacts, UpdateContactsActivity.class);
		assertEquals("李四", text(edit, R.id.Name));
		type(edit, R.id.Phone, "13800000009");
		click(edit, R.id.updataOK);
		waitFor("contact edited", edit::isFinishing);
		ctl.pause().resume();
		waitFor("edited in list", () -> "李四(13800000009)".equals(((SortModel) list.getAdapter().getItem(1)).getName()));
		shadowOf(list).performItemClick(3);
		UpdateContactsActivity del = next(contacts, UpdateContactsActivity.class);
		click(del, R.id.deleteContect);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoiceConfirm).performClick();
		waitFor("contact deleted", del::isFinishing);
		ctl.pause().resume();
		// Deleting one of five contacts leaves 4 in both the list and the backend.
		waitFor("deleted from list", () -> list.getAdapter().getCount() == 4);
		JSONArray left = book(u, 2);
		assertEquals(4, left.length());
		for (int i = 0; i < left.length(); i++) {
			assertNotEquals("张三", left.getJSONObject(i).getString("fname"));
			if ("李四".equals(left.getJSONObject(i).getString("fname")))
				assertEquals("13800000009", left.getJSONObject(i).getString("fmobile"));
		}
	}

	@Test
	public void addContactNeedsNameAndRightPhone() throws Exception {
		UserInfoEntity u = passenger();
		AddContactsActivity add = open(AddContactsActivity.class, null);
		// An empty name gives the name field an animation and leaves phone untouched. After a name
		// is typed, the empty phone gets one. A bad phone then toasts, and nothing is stored.
		View save = add.findViewById(R.id.save);
		save.performClick();
		assertNotNull(add.findViewById(R.id.Name).getAnimation());
		assertNull(add.findViewById(R.id.phone).getAnimation());
		type(add, R.id.Name, "赵六");
		save.performClick();
		assertNotNull(add.findViewById(R.id.phone).getAnimation());
		type(add, R.id.phone, "12345");
		click(add, R.id.save);
		assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
		later(500);
		assertFalse(add.isFinishing());
		assertEquals(0, book(u, 2).length());
	}

	@Test
	public void addressIsPickedRemarkedSavedAndDeleted() throws Exception {
		UserInfoEntity u = passenger();
		UseAddressActivity use = open(UseAddressActivity.class, null);
		ListView list = use.findViewById(R.id.listView);
		waitFor("empty list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
		click(use, R.id.title_right_text);
		AddAddressActivity add = next(use, AddAddressActivity.class);
		ListView near = add.findViewById(R.id.NOBarlistView);
		waitFor("nearby places", () -> near.getAdapter() != null && near.getAdapter().getCount() > 1);
		// 备注框按返回键关掉后，仍可另选一处
		shadowOf(near).performItemClick(0);
		AddRemarkDialog first = next(add, AddRemarkDialog.class);
		first.onBackPressed();
		result(add, first);
		// The row's name is read before the tap so it can be matched against the dialog title and
		// the saved fname.
		String name = text(row(near, 1), R.id.AddressName);
		shadowOf(near).performItemClick(1);
		AddRemarkDialog remark = next(add, AddRemarkDialog.class);
		assertEquals(name, text(remark, R.id.title));
		type(remark, R.id.remarkValue, "家");
		click(remark, R.id.submit);
		waitFor("address saved", remark::isFinishing);
		result(add, remark);
		// Saving the remark must also finish the add screen.
		assertTrue(add.isFinishing());
		JSONArray saved = book(u, 1);
		assertEquals(1, saved.length());
		assertEquals(name, saved.getJSONObject(0).getString("fname"));
		assertEquals("家", saved.getJSONObject(0).getString("fdesc"));

		result(use, add);
		waitFor("address list", () -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals(name, text(row, R.id.AddressName));
		// The remark shows in full-width brackets after the name.
		assertEquals("（家）", text(row, R.id.remark));
		row.findViewById(R.id.delete).performClick();
		waitFor("address deleted", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, book(u, 1).length());
	}

	@Test
	public void bonusLogAndReferrerBinding() throws Exception {
		UserInfoEntity ref = passenger();
		String code = call("GetRefCode", "userkey", ref.getUserkey()).getJSONArray("data").getJSONObject(0).getString("frefcode");
		// Clearing stored users makes the second passenger() the only current account.
		FinalDb.create(RuntimeEnvironment.getApplication()).deleteAll(UserInfoEntity.class);
		UserInfoEntity u = passenger();

		Mypreferential pref = open(Mypreferential.class, null);
		View box = pref.findViewById(R.id.fragment_preferential_allLayout);
		assertEquals(View.VISIBLE, box.getVisibility());
		type(pref, R.id.frefcode_preferential, code);
		click(pref, R.id.sure_preferential);
		waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, box.getVisibility());

		// 推荐人得到积分；再次打开时绑定框隐藏
		FinalDb.create(RuntimeEnvironment.getApplication()).deleteAll(UserInfoEntity.class);
		FinalDb.create(RuntimeEnvironment.getApplication()).save(ref);
		Mypreferential refPage = open(Mypreferential.class, null);
		ListView log = refPage.findViewById(R.id.preferential_listView);
		// The referrer's log must show two entries, with row 1 naming the referred phone.
		waitFor("bonus log", () -> log.getAdapter().getCount() == 2);
		View row = log.getAdapter().getView(1, null, log);
		assertTrue(text(row, R.id.item_preferential_textView_up).contains("推荐" + u.getFphone() + "注册"));

		FinalDb.create(RuntimeEnvironment.getApplication()).deleteAll(UserInfoEntity.class);
		FinalDb.create(RuntimeEnvironment.getApplication()).save(u);
		Mypreferential again = open(Mypreferential.class, null);
		View box2 = again.findViewById(R.id.fragment_preferential_allLayout);
		// On reopening for the bound user, the bind box must hide once the backend answers.
		waitFor("bind box hidden", () -> box2.getVisibility() == View.GONE);

		// 分享页显示自己的推荐码
		click(again, R.id.preferentialShare);
		String mine = call("GetRefCode", "userkey", u.getUserkey()).getJSONArray("data").getJSONObject(0).getString("frefcode");
		// The share code is looked up by id each time, since it is only checked once share_code is
		// found.
		waitFor("share code", () -> again.findViewById(R.id.share_code) != null && text(again, R.id.share_code).equals(mine));
	}

	@Test
	public void bindRejectsUnknownCode() throws Exception {
		passenger();
		Mypreferential pref = open(Mypreferential.class, null);
		type(pref, R.id.frefcode_preferential, "NOPE");
		click(pref, R.id.sure_preferential);
		waitFor("refused", () -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, pref.findViewById(R.id.fragment_preferential_allLayout).getVisibility());

		// 回答到来之前离开：提示照样出现
		ActivityController<Mypreferential> ctl = Robolectric.buildActivity(Mypreferential.class).setup();
		type(ctl.get(), R.id.frefcode_preferential, "NOPE");
		// Recording the toast count lets the wait detect a new toast even though its text repeats
		// the earlier one.
		int toasts = ShadowToast.shownToastCount();
		synchronized (server) {
			// The click and the destroy both happen inside the lock block, so the screen is gone
			// before the refusal is handled; the toast must still appear.
			click(ctl.get(), R.id.sure_preferential);
			ctl.pause().stop().destroy();
		}
		waitFor("refused after leaving", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("推荐码不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionAndOpensTerms() throws Exception {
		passenger();
		SetActivity set = open(SetActivity.class, null);
		// The version label and the terms text come from the app's own resources.
		assertEquals("A 1.0", text(set, R.id.getVersion));
		click(set, R.id.DNS);
		AgreementActivity terms = next(set, AgreementActivity.class);
		assertEquals("用户使用协议", text(terms, R.id.title));
		assertEquals(terms.getString(R.string.agreement), text(terms, R.id.agreement));
	}
}
