/*
 * Reads only the Date header of the server's reply, whatever its status, skipping the cache
 * setting and the body that the parent's answer handles.
 */
package com.taltanix.http;

import java.net.HttpURLConnection;

/**
 * 网络时间：参数为服务器地址，回调得到其应答 Date 头的毫秒数，失败时为 null
 */
class GetNetTimeAsyncTask extends RequestAsyncTask {

	GetNetTimeAsyncTask(IOnRequest iOnRequest){
		super(iOnRequest);
	}

	@Override
	String answer(HttpURLConnection conn, String[] params) {
		long date = conn.getDate();
		return date == 0 ? null : String.valueOf(date);
	}
}
