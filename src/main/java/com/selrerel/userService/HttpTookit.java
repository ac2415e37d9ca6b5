/*
 * Both requests end in body, which reads the stream, closes it and disconnects. Any exception
 * along the way, including the one HttpURLConnection throws for an error status, turns into null
 * for the caller.
 */
package com.selrerel.userService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests. Each returns the reply's body decoded with the charset its Content-Type
 * names (UTF-8 when it names none), or null when the request fails.
 */
public class HttpTookit {

	public static String sendGet(String url, String params) {
		try {
			// params is appended after "?" as is, so "a=1&b=2" becomes url?a=1&b=2, and empty
			// params leave a bare "?".
			return body((HttpURLConnection) new URL(url + "?" + params).openConnection());
		} catch (Exception e) {
			return null;
		}
	}

	public String sendPost(String url, String params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			return body(connection);
		} catch (Exception e) {
			return null;
		}
	}

	private static String body(HttpURLConnection connection) throws Exception {
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				bytes.write(buffer, 0, n);
			in.close();
			String charset = "UTF-8";
			String type = connection.getContentType();
			if (type != null && type.toLowerCase().contains("charset="))
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").split(";")[0].trim();
			return bytes.toString(charset);
		} finally {
			// Runs whether or not reading succeeds.
			connection.disconnect();
		}
	}
}
