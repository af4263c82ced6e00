/*
 * Shared base for the Robolectric tests. Before each test it starts an in-process BackendServer on
 * port 2014. It also offers helpers that drive the main looper until a condition holds, open the
 * screen an activity has just launched, and post form requests straight to the backend to set up
 * data. waitFor is the core loop that runFor builds on; call feeds ok, which feeds register. HTTP
 * answers arrive on worker threads and are handed back to the main looper, so UI checks after a
 * network step go through waitFor or runFor rather than a single idle.
 */
package com.fz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.easemob.chat.EMChatManager;

import backend.BackendServer;

/** 测试的共用部分：进程内的后台替身，等待异步回调，按 Intent 打开下一屏 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Started afresh before each test. Subclasses synchronize on this object and call stop on it.
	 */
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// 绑定服务时真的建起服务（如同设备上），定位替身回到默认位置
		System.setProperty("robolectric.bindRealServices", "true");
		// System properties live for the whole JVM, so coordinates set by one test through
		// stub.lat and stub.lng are cleared here before the next test runs.
		System.clearProperty("stub.lat");
		System.clearProperty("stub.lng");
		// The port must match the URL that call builds.
		server = BackendServer.start(2014);
	}

	/** 让主线程跑，直到条件成立（HTTP 在工作线程上，回调回到主线程） */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// The deadline is 15 seconds of real time. The condition is checked after each idle, so
		// one that already holds returns on the first pass without sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs every main-looper task that is due, including callbacks posted from worker
			// threads since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			// fail throws AssertionError, which ends the loop on time-out.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// A short real sleep gives worker threads time to answer before the looper is
				// idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapping the interruption keeps the helper free of a throws clause, so it can be
				// used inside lambdas.
				throw new RuntimeException(e);
			}
		}
	}

	/** 让主线程跑 ms 毫秒真实时间（工作线程上的应答、按真实时间睡眠的线程在其间到来） */
	protected static void runFor(long ms) {
		long start = System.currentTimeMillis();
		// Uses an elapsed-time condition. For example, runFor(1000) idles roughly every 20 ms
		// until more than 1000 ms have passed. Values of 15000 or more hit waitFor's deadline and
		// fail.
		waitFor(ms + " ms", () -> System.currentTimeMillis() - start > ms);
	}

	/** 环信替身登记着的连接监听者 */
	protected static List<?> connectionListeners() {
		// Reads the private connectionListeners field of the chat manager singleton by reflection.
		// The element type is not known here, so the list is untyped.
		return ReflectionHelpers.getField(EMChatManager.getInstance(), "connectionListeners");
	}

	/** 让延时的消息到期 */
	protected static void later(long ms) {
		// Advances the looper's virtual clock, so delayed posts due within ms run. It gives worker
		// threads no extra real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** activity 启动的下一个 Intent 所指的屏，打开它 */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the
		// following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking for null first turns a missing start into a failure message ending in "got
		// null" rather than a NullPointerException.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + ", got " + intent);
		// setup drives the lifecycle through create, start and resume, so the returned screen is
		// already visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens a screen directly. A null intent becomes a plain explicit intent for type with no
	 * extras.
	 */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 直接向后台替身发一个请求（测试准备数据用），返回它的回答 */
	protected static JSONObject call(String action, String... kv) {
		try {
			// Builds a form body from alternating key/value arguments. For example,
			// ("phone","135…","pwd","123456") gives phone=135…&pwd=123456. Only values are
			// URL-encoded. An odd argument count throws ArrayIndexOutOfBoundsException, which is
			// wrapped below.
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			// The action travels in the query string and the fields travel in the POST body.
			HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:2014/bjyt.ashx?action=" + action).openConnection();
			// setDoOutput(true) makes HttpURLConnection send the request as a POST.
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw, which surfaces as a
			// RuntimeException.
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Checked exceptions are wrapped so tests and lambdas can call this without declaring
			// them.
			throw new RuntimeException(e);
		}
	}

	/** 同 call，且要求成功（flag 0） */
	protected static JSONObject ok(String action, String... kv) {
		JSONObject r = call(action, kv);
		// A missing flag defaults to -1 and so fails. The backend's msg becomes part of the
		// assertion message.
		assertEquals(action + ": " + r.optString("msg"), 0, r.optInt("flag", -1));
		return r;
	}

	/**
	 * Seeding from nanoTime makes numbers from separate runs unlikely to collide; each register
	 * call increments the counter first.
	 */
	private static long phones = System.nanoTime();

	/** 在后台替身注册一个新乘客（密码 123456），返回手机号 */
	protected static String register() {
		// Keeps the last eight digits, zero-padded. A counter of 1234567890123 yields 67890123, so
		// the phone is 13567890123.
		String phone = String.format("135%08d", ++phones % 100000000);
		ok("CheckCode", "phone", phone, "type", "0");
		// Reg runs after CheckCode for the same phone and reads the code from that phone's last
		// SMS. The regex keeps the first run of six digits after leading non-digits, so "code
		// 123456 valid" gives 123456. If there is no match, replaceAll returns the whole text
		// unchanged.
		ok("Reg", "phone", phone, "pwd", "123456", "checkcode",
				BackendServer.lastSms(phone).replaceAll("\\D*(\\d{6}).*", "$1"), "frefcode", "");
		return phone;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// After the click, one idle runs the handlers the click posted. Work on other threads
		// still needs waitFor.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
