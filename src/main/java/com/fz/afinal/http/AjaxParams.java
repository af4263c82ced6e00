/*
 * Collects form fields in insertion order; encode gives the URL-encoded request body, and toString
 * gives the same pairs unencoded.
 */
package com.fz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fz.utils.FzConfig;

/** 表单参数，按放入顺序以 UTF-8 编码提交 */
public class AjaxParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Putting a key again replaces its value but keeps the key's first position.
	 */
	public void put(String key, String value) {
		params.put(key, value);
	}

	/** application/x-www-form-urlencoded 的请求体 */
	String encode() {
		return join(true);
	}

	@Override
	public String toString() {
		return join(false);
	}

	private String join(boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// For example, a=null and b="x y" give "a=&b=x+y" when encoded and "a=&b=x y" from
			// toString.
			String v = e.getValue() == null ? "" : e.getValue();
			sb.append(sb.length() > 0 ? "&" : "").append(encode ? enc(e.getKey()) : e.getKey())
					.append('=').append(encode ? enc(v) : v);
		}
		return sb.toString();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, FzConfig.Request.charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
