/*
 * Fetches a URL with a blocking GET and returns the whole body decoded as UTF-8, read in 1 KB
 * chunks into memory.
 */
package com.fz.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 GET 请求（须在子线程调用）
 */
public class HttpGetData {

	public HttpGetData() {
	}

	/**
	 * @return 响应内容，失败时为 ""
	 */
	public String getData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting waits at most 5 seconds and each read 15; a timeout throws and ends in
			// the empty result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			return os.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
