/*
 * Runs one HTTP exchange off the main thread and delivers the result to an optional IOnRequest.
 * doInBackground opens the connection, hands it to answer and always disconnects. Subclasses
 * override answer to change what is returned while keeping that frame. An IOException or a non-200
 * status gives null.
 */
package com.taltanix.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：参数为 (url, isCached) 时 GET，(url, params, isCached) 时 POST；
 * 在主线程把应答内容交给回调，请求失败时为 null
 */
class RequestAsyncTask extends AsyncTask<String, Void, String> {

	private final IOnRequest iOnRequest;

	RequestAsyncTask(IOnRequest iOnRequest){
		this.iOnRequest = iOnRequest;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			return answer(conn, params);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 发出请求并取得交给回调的结果
	 */
	String answer(HttpURLConnection conn, String[] params) throws IOException {
		// The last argument is the cache flag in both forms, and parseBoolean treats anything but
		// true (in any case) as false.
		conn.setUseCaches(Boolean.parseBoolean(params[params.length - 1]));
		// Exactly three arguments selects POST, with the middle one sent as the UTF-8 body. The
		// body must be written before getResponseCode, which sends the request.
		if (params.length == 3) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(params[1].getBytes("UTF-8"));
			out.close();
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(conn.getInputStream(), body);
		return body.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(String result) {
		if (iOnRequest != null) {
			iOnRequest.onResponse(result);
		}
	}

	/**
	 * Closes only the input stream; the caller owns the output and closes it.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
