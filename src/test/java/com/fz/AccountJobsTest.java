/*
 * Robolectric tests that drive the account screens by clicks and typed text and check the results:
 * toasts, result codes, started activities, FinalDb tables, the chat connection and the push
 * state. The helpers at the end create accounts through backend calls and read the six-digit code
 * from the last SMS that BackendServer recorded for a phone. They also log in through the login
 * screen. Tests that need an account register a fresh random phone, so they do not share users.
 */
package com.fz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.fz.activity.*;
import com.fz.afinal.FinalDb;
import com.fz.bean.HistoryUserInfoEntity;
import com.fz.bean.LoginEntity;
import com.fz.bean.PwdBackEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.view.ChoiceDialog;
import com.fz.view.EditDialog;
import com.fz.youtu.R;

/** 帐号：登录、注册、找回密码、协议、改称呼/手机/密码、退出 */
public class AccountJobsTest extends AppTest {
	private static final Random RND = new Random();

	@Test
	public void driverLogsInFromMeTabAndPhoneIsKept() {
		MainActivity main = open(MainActivity.class, null);
		// Push is stopped first, so the later assertFalse shows that logging in started it again.
		JPushInterface.stopPush(main); // 如退出后
		click(main, R.id.tab_3);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.loginName, "13900000001");
		type(login, R.id.loginPass, "123456");
		click(login, R.id.loginBtn);
		waitFor("login", login::isFinishing);
		// Result code 2 is returned for this driver account; the passenger in
		// registerThenLogInAsPassenger gets 1.
		assertEquals(2, shadowOf(login).getResultCode());
		UserInfoEntity u = db(login).findAll(UserInfoEntity.class).get(0);
		assertEquals("13900000001", u.getFphone());
		assertEquals(1, db(login).findAll(LoginEntity.class).size());
		// The chat login is confirmed by matching the stored user id with the application's user
		// name.
		waitFor("chat login", () -> u.getUserid().equals(YouTuApplication.getInstance().getUserName()));
		assertFalse(JPushInterface.isPushStopped(main));
		// For the driver, the main screen finishes and DriverOrderActivity is started in its
		// place.
		assertTrue(main.isFinishing());
		next(main, DriverOrderActivity.class);

		// A fresh login screen prefilled with the number shows that the phone was kept.
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13900000001", text(again, R.id.loginName));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.loginBtn);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginName, "13900000001");
		click(login, R.id.loginBtn);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginPass, "wrong1");
		click(login, R.id.loginBtn);
		waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Neither user table gains a row after a refused login.
		assertEquals(0, db(login).findAll(UserInfoEntity.class).size());
		assertEquals(0, db(login).findAll(HistoryUserInfoEntity.class).size());
	}

	@Test
	public void registerThenLogInAsPassenger() {
		String phone = newPhone();
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.tab_2);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.regBtn);
		// The intent is peeked before next takes the activity, so the registration result can
		// later be delivered against it.
		Intent toReg = shadowOf(login).peekNextStartedActivity();
		RegActivity reg = next(login, RegActivity.class);

		click(reg, R.id.protocol);
		AgreementActivity agreement = next(reg, AgreementActivity.class);
		assertEquals(reg.getString(R.string.agreement), text(agreement, R.id.agreement));

		type(reg, R.id.loginName, phone);
		click(reg, R.id.gainCode);
		waitFor("check code", () -> BackendServer.lastSms(phone) != null);
		// Counts as started once the code button's text ends with the resend suffix.
		waitFor("countdown", () -> text(reg, R.id.gainCode).endsWith("秒后重发"));
		type(reg, R.id.codeValue, code(phone));
		type(reg, R.id.loginPass, "pass123");
		type(reg, R.id.Discount_code_login, "R10001");
		((CheckBox) reg.findViewById(R.id.isRed)).setChecked(true);
		click(reg, R.id.regSubmit);
		waitFor("registered", reg::isFinishing);

		// The registration screen's result is handed to the login screen with receiveResult; the
		// login name field must then show the new phone.
		shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(phone, text(login, R.id.loginName));
		type(login, R.id.loginPass, "pass123");
		click(login, R.id.loginBtn);
		waitFor("login", login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		UserInfoEntity u = db(login).findAll(UserInfoEntity.class).get(0);
		assertEquals(0, u.getIsdriver());
		// The push alias is read by reflection from JPushInterface's static alias field.
		waitFor("push alias", () -> u.getUserid().equals(ReflectionHelpers.getStaticField(JPushInterface.class, "alias")));
		assertTrue("the main screen is replaced", main.isFinishing());
		next(main, MainActivity.class);
	}

	@Test
	public void agreementPagesShowTheirTexts() {
		String[] texts = { "agreement", "rule", "guarantee" };
		for (int i = 0; i < 3; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
			// Pages are numbered 1 to 3 in the agreement extra. The expected body is looked up by
			// using the title as a string resource name.
			intent.putExtra("agreement", "" + (i + 1)).putExtra("title", texts[i]);
			AgreementActivity a = open(AgreementActivity.class, intent);
			assertEquals(texts[i], text(a, R.id.title));
			assertEquals(a.getString(a.getResources().getIdentifier(texts[i], "string", a.getPackageName())), text(a, R.id.agreement));
		}
	}

	@Test
	public void recoverPasswordThenLogIn() {
		// Registers with first1, the password that userkey(phone) and loggedIn assume.
		String phone = register("first1");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.passFind);
		Intent toFind = shadowOf(login).peekNextStartedActivity();
		PassFindActivity find = next(login, PassFindActivity.class);
		type(find, R.id.phone, phone);
		click(find, R.id.getCode);
		// String.valueOf turns a missing SMS into "null", so contains is safe to call before any
		// message arrives.
		waitFor("check code", () -> String.valueOf(BackendServer.lastSms(phone)).contains("找回密码"));
		type(find, R.id.code, code(phone));
		click(find, R.id.Submit);
		waitFor("code checked", find::isFinishing);
		// Finishing PassFindActivity returns the phone to the login screen and also starts
		// PassFindNextActivity, which is checked next.
		shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals(phone, text(login, R.id.loginName));
		PassFindNextActivity set = next(find, PassFindNextActivity.class);

		type(set, R.id.newPwd, "second2");
		// A mismatched confirmation is refused at once with a toast, so no wait is needed.
		type(set, R.id.newPwdAgain, "second3");
		click(set, R.id.SubmitBtn);
		assertEquals("两次密码输入不相同！", ShadowToast.getTextOfLatestToast());
		type(set, R.id.newPwdAgain, "second2");
		click(set, R.id.SubmitBtn);
		waitFor("password set", set::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

		type(login, R.id.loginPass, "second2");
		click(login, R.id.loginBtn);
		waitFor("login", login::isFinishing);
	}

	@Test
	public void refusedPasswordSetIsNotCalledSuccess() {
		PwdBackEntity back = new PwdBackEntity();
		back.setOldpwd("stale1");
		// Sets a stale old password by hand to reach the refusal path without the recovery
		// screens.
		back.setUserkey(userkey(register("first1")));
		Bundle b = new Bundle();
		b.putSerializable("pwdBack", back);
		PassFindNextActivity set = open(PassFindNextActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PassFindNextActivity.class).putExtras(b));
		type(set, R.id.newPwd, "second2");
		type(set, R.id.newPwdAgain, "second2");
		click(set, R.id.SubmitBtn);
		waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());
		// showedToast searches every toast shown, not only the latest.
		assertFalse(ShadowToast.showedToast("密码设置成功"));
	}

	@Test
	public void changeNicknameAndPhone() {
		MyUserInfoActivity info = loggedIn(register("first1"));
		click(info, R.id.userName);
		UpdataCallActivity call = next(info, UpdataCallActivity.class);
		type(call, R.id.editCH, "张先生");
		click(call, R.id.title_right_text);
		waitFor("nickname", call::isFinishing);
		assertEquals("张先生", db(info).findAll(UserInfoEntity.class).get(0).getFname());

		String phone = newPhone();
		click(info, R.id.updatephone);
		UpdatePhoneActivity up = next(info, UpdatePhoneActivity.class);
		type(up, R.id.phone, phone);
		click(up, R.id.sendCode);
		waitFor("check code", () -> BackendServer.lastSms(phone) != null);
		type(up, R.id.code, code(phone));
		click(up, R.id.Submit);
		waitFor("phone", up::isFinishing);
		assertEquals(phone, db(info).findAll(UserInfoEntity.class).get(0).getFphone());
		MyUserInfoActivity shown = open(MyUserInfoActivity.class, null);
		// The account screen shows both values with two leading spaces.
		assertEquals("  张先生", text(shown, R.id.userNameTxt));
		assertEquals("  " + phone, text(shown, R.id.phoneTxt));
	}

	@Test
	public void changePasswordLogsOut() {
		String phone = register("first1");
		MyUserInfoActivity info = loggedIn(phone);
		click(info, R.id.updatepass);
		UpdatePassActivity pass = next(info, UpdatePassActivity.class);
		type(pass, R.id.formerPass, "first1");
		type(pass, R.id.newPass, "second2");
		type(pass, R.id.isNewPass, "second3");
		click(pass, R.id.Submit);
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		// After a mismatch the confirmation field is emptied.
		assertEquals("", text(pass, R.id.isNewPass));
		type(pass, R.id.isNewPass, "second2");
		click(pass, R.id.Submit);
		// An empty local user table marks the logout that follows the change; the next started
		// screen must be MainActivity.
		waitFor("password", () -> db(pass).findAll(UserInfoEntity.class).isEmpty());
		Intent home = shadowOf(pass).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(EMChatManager.getInstance().isConnected());
		waitFor("push stopped", () -> JPushInterface.isPushStopped(pass));
		// userkey is non-null only when Login returns flag 0, so this shows that the backend
		// accepts the new password.
		assertNotNull(userkey(phone, "second2"));
	}

	@Test
	public void logOut() {
		loggedIn(register("first1"));
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.tab_3);
		click(main, R.id.userInfo);
		Intent toInfo = shadowOf(main).peekNextStartedActivity();
		MyUserInfoActivity info = next(main, MyUserInfoActivity.class);
		click(info, R.id.exitLogin);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoiceConfirm)).performClick();
		waitFor("logout", info::isFinishing);
		assertEquals(3, shadowOf(info).getResultCode());
		assertTrue(db(info).findAll(UserInfoEntity.class).isEmpty());
		assertFalse(EMChatManager.getInstance().isConnected());
		waitFor("push stopped", () -> JPushInterface.isPushStopped(info));
		// Result code 3 is passed back to main, which must then start exactly one LoginActivity.
		shadowOf(main).receiveResult(toInfo, 3, shadowOf(info).getResultIntent());
		next(main, LoginActivity.class);
		assertNull("one login screen", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void dialogsWithoutListenerCloseOnConfirm() {
		LoginActivity a = open(LoginActivity.class, null);
		ChoiceDialog choice = new ChoiceDialog(a, R.style.choiceDialog);
		choice.show();
		choice.findViewById(R.id.buttonChoiceConfirm).performClick();
		assertFalse(choice.isShowing());
		EditDialog edit = new EditDialog(a, R.style.choiceDialog);
		edit.show();
		edit.findViewById(R.id.buttonChoiceConfirm).performClick();
		assertFalse(edit.isShowing());
	}

	// ---------------------------------------------------------------- 帮手

	private static FinalDb db(Activity a) {
		return FinalDb.create(a);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String newPhone() {
		// "136" plus eight zero-padded digits: nextInt returning 42 gives 13600000042, always 11
		// digits.
		return "136" + String.format("%08d", RND.nextInt(100000000));
	}

	/** 短信里的 6 位验证码 */
	private static String code(String phone) {
		// For a message such as "code 123456, valid 5 min", the whole text matches and is replaced
		// by the captured 123456.
		return BackendServer.lastSms(phone).replaceAll("\\D*(\\d{6}).*", "$1");
	}

	/** 在后台注册一个新乘客，返回手机号 */
	private static String register(String pwd) {
		String phone = newPhone();
		// CheckCode comes first so that code(phone) can find the SMS that Reg needs.
		call("CheckCode", "type", "0", "phone", phone);
		call("Reg", "phone", phone, "pwd", pwd, "frefcode", "0", "checkcode", code(phone));
		return phone;
	}

	private static String userkey(String phone) {
		return userkey(phone, "first1");
	}

	private static String userkey(String phone, String pwd) {
		JSONObject r = call("Login", "phone", phone, "pwd", pwd);
		// Returns the userkey from the first data entry when flag is 0, otherwise null.
		return r.optInt("flag") == 0 ? r.optJSONArray("data").optJSONObject(0).optString("userkey") : null;
	}

	/** 经登录屏登录，再打开“我的账户” */
	private static MyUserInfoActivity loggedIn(String phone) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.loginName, phone);
		type(login, R.id.loginPass, "first1");
		click(login, R.id.loginBtn);
		// Waits for the login screen to finish and for the chat connection, because callers check
		// the chat state afterwards.
		waitFor("chat login", () -> login.isFinishing() && EMChatManager.getInstance().isConnected());
		return open(MyUserInfoActivity.class, null);
	}

}
