package com.taltanix.http;

/**
 * 请求回调：result 为应答内容，请求失败时为 null
 */
public interface IOnRequest {
	void onResponse(String result);
}
