/*
 * Sends form POST requests on a shared pool of daemon threads and delivers the callbacks on the
 * main thread: onStart first, then onSuccess or onFailure. request posts a Runnable built by
 * success or failure once send returns or throws. reply checks the JSON envelope, and toBean,
 * field and convert copy the data objects into instances of the requested class.
 */
package com.fz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fz.R;
import com.fz.listener.FzHttpListener;
import com.fz.utils.FzConfig;
import com.fz.utils.ToastUtils;

/**
 * 表单 POST 请求：在工作线程访问网络，回调在主线程。
 * post 解析服务器的 {flag,msg,data} 应答，getPostString 原样返回应答文本。
 */
public class FzHttpRequest {

	private static FzHttpRequest instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(FzConfig.Request.httpThreadCount,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FzHttpRequest");
					t.setDaemon(true);
					return t;
				}
			});

	public static synchronized FzHttpRequest getInstance() {
		if (instance == null) {
			instance = new FzHttpRequest();
		}
		return instance;
	}

	/** flag 为成功时 onSuccess 得到 data 转成的 ArrayList（clazz 为空时得到应答文本），否则 onFailure */
	public void post(String url, AjaxParams params, FzHttpListener<?> listener, Class<?> clazz) {
		request(url, params, listener, clazz, true);
	}

	/** onSuccess 得到应答文本，不看 flag */
	public void getPostString(String url, AjaxParams params, FzHttpListener<?> listener) {
		request(url, params, listener, null, false);
	}

	@SuppressWarnings("unchecked")
	private void request(final String url, final AjaxParams params, FzHttpListener<?> l,
			final Class<?> clazz, final boolean envelope) {
		// Because of the cast, results of any type are passed on as Object; the listener must
		// expect the ArrayList or String that the chosen method delivers.
		final FzHttpListener<Object> listener = (FzHttpListener<Object>) l;
		final Handler main = new Handler(Looper.getMainLooper());
		Runnable start = new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		};
		// onStart runs at once when request is called on the main thread and is posted otherwise;
		// in both cases it reaches the main thread before the result, which is posted later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			main.post(start);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					String text = send(url, params);
					result = envelope ? reply(listener, text, clazz) : success(listener, text);
				} catch (IOException e) {
					// A non-2xx status reports its status code as the error number, and other I/O
					// errors report NETWORK_NULL; both carry the error_net text.
					int no = e instanceof StatusException ? ((StatusException) e).code : FzConfig.NETWORK_NULL;
					result = failure(listener, e, no, text(R.string.error_net));
				} catch (Exception e) {
					// Any other exception, for example a reply that is not JSON or a class without
					// a no-argument constructor, reports NETWORK_NULL with the tips_failedload
					// text.
					result = failure(listener, e, FzConfig.NETWORK_NULL, text(R.string.tips_failedload));
				}
				main.post(result);
			}
		});
	}

	private static String send(String url, AjaxParams params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(FzConfig.Request.socketTimeout);
			c.setReadTimeout(FzConfig.Request.socketTimeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + FzConfig.Request.charset);
			// Null params send an empty body. The byte length is fixed up front, so the body is
			// streamed with that fixed length.
			byte[] body = (params == null ? "" : params.encode()).getBytes(FzConfig.Request.charset);
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int code = c.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new StatusException(code);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The whole reply is read into memory before it is decoded with the configured
			// charset.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), FzConfig.Request.charset);
		} finally {
			c.disconnect();
		}
	}

	private static Runnable reply(FzHttpListener<Object> l, String text, Class<?> clazz) throws Exception {
		JSONObject json = new JSONObject(text);
		// A missing flag becomes the string "null", which does not parse as a number, so onFailure
		// receives -1 along with the msg text.
		String flag = String.valueOf(json.opt(FzConfig.STATUS));
		if (!FzConfig.SUCCESS.equals(flag)) {
			int no;
			try {
				no = Integer.parseInt(flag);
			} catch (NumberFormatException e) {
				no = -1;
			}
			return failure(l, null, no, json.optString(FzConfig.MSG));
		}
		if (clazz == null) {
			return success(l, text);
		}
		ArrayList<Object> list = new ArrayList<Object>();
		// An object in data gives a one-element list, and an array gives one bean per object
		// element, with other elements skipped; anything else gives an empty list.
		Object data = json.opt(FzConfig.DATA);
		if (data instanceof JSONObject) {
			list.add(toBean((JSONObject) data, clazz));
		} else if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				if (array.opt(i) instanceof JSONObject) {
					list.add(toBean(array.getJSONObject(i), clazz));
				}
			}
		}
		return success(l, list);
	}

	/** JSON 的键对应同名字段（没有同名时忽略大小写），无法转换的值保留字段默认值 */
	private static Object toBean(JSONObject o, Class<?> clazz) throws Exception {
		Object bean = clazz.getDeclaredConstructor().newInstance();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			Field f = field(clazz, key);
			// Keys with no matching field or with a JSON null are skipped, which leaves the field
			// at its default.
			if (f == null || o.isNull(key)) {
				continue;
			}
			// convert may throw NumberFormatException, and set may throw IllegalArgumentException
			// for a type such as float; either one only skips that field.
			try {
				f.set(bean, convert(f.getType(), o.get(key)));
			} catch (RuntimeException e) {
				// 类型不符
			}
		}
		return bean;
	}

	private static Field field(Class<?> clazz, String key) {
		Field loose = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// A field that matches the key exactly is returned at once; otherwise the first
				// case-insensitive match found, subclass first, is used.
				if (Modifier.isStatic(m) || Modifier.isFinal(m) || !f.getName().equalsIgnoreCase(key)) {
					continue;
				}
				f.setAccessible(true);
				if (f.getName().equals(key)) {
					return f;
				}
				if (loose == null) {
					loose = f;
				}
			}
		}
		return loose;
	}

	private static Object convert(Class<?> t, Object v) {
		String s = String.valueOf(v);
		if (t == String.class) {
			return s;
		}
		if (t == boolean.class || t == Boolean.class) {
			// Only "true" in any case, or "1", counts as true; "yes" and 0 are false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (t == int.class || t == Integer.class) {
			// BigDecimal accepts "12", "12.9" or "1e3", and intValue drops the fraction, so "12.9"
			// becomes 12.
			return new BigDecimal(s.trim()).intValue();
		}
		if (t == long.class || t == Long.class) {
			return new BigDecimal(s.trim()).longValue();
		}
		if (t == double.class || t == Double.class) {
			return new BigDecimal(s.trim()).doubleValue();
		}
		return v;
	}

	private static String text(int resId) {
		Context c = ToastUtils.getContext();
		// Without a context from ToastUtils, the failure message is null.
		return c == null ? null : c.getString(resId);
	}

	private static Runnable success(final FzHttpListener<Object> l, final Object o) {
		return new Runnable() {
			@Override
			public void run() {
				l.onSuccess(o);
			}
		};
	}

	private static Runnable failure(final FzHttpListener<Object> l, final Throwable t, final int no,
			final String msg) {
		return new Runnable() {
			@Override
			public void run() {
				l.onFailure(t, no, msg);
			}
		};
	}

	/** HTTP 状态码不是 2xx */
	private static class StatusException extends IOException {
		final int code;

		StatusException(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}
}
