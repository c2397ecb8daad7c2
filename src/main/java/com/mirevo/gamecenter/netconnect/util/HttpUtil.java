/*
 * Sends one form-encoded POST and returns the response body as a UTF-8 string. The body is built
 * from the map's entries in the map's iteration order, with each key and value URL-encoded, and
 * written in one piece. Any status other than 200 becomes an IOException, and the connection is
 * released on every path.
 */
package com.mirevo.gamecenter.netconnect.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	
	/**
	 * In milliseconds, and used for both connecting and reading, so a stalled server fails the
	 * call after about 10 seconds in either phase.
	 */
	private static final int TIMEOUT = 10000;
	
	/**
	 * 以表单POST参数(null值发送为空串),返回响应内容;网络异常或非200响应时抛出异常
	 */
	public static String doHttpPost(Map<String, String> params, String url) throws IOException {
		// Example: a map {a=1, b=x y} becomes a=1&b=x+y, and a null value for b gives a=1&b=.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			// Closing the stream ends the body before the status is read.
			out.close();
			// getResponseCode reads the reply to the body just written; 201 or 204 count as
			// failures too, not only error codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				result.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded at once, so a multibyte character split across two
			// 4096-byte reads still decodes correctly.
			return result.toString("UTF-8");
		} finally {
			// Runs on success and on every thrown exception alike.
			conn.disconnect();
		}
	}
}
