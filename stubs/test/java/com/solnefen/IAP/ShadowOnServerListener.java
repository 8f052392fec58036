/*
 * Stand-in for the native game library libcocos2dcpp (not here): a Robolectric shadow of
 * OnServerListener that writes every callback the game receives, with its arguments, to the
 * log under one tag, so that a run and a test can read what the game was told.
 */
package com.solnefen.IAP;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OnServerListener.class)
public class ShadowOnServerListener {

	public static final String TAG = "cocos2dcpp";

	private static void told(String callback, Object... args) {
		StringBuilder line = new StringBuilder(callback).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, line.append(')').toString());
	}

	@Implementation
	protected void onServerSuccess(String orderId, int price) {
		told("onServerSuccess", orderId, price);
	}

	@Implementation
	protected void onServerFail(String strErrCode, int price) {
		told("onServerFail", strErrCode, price);
	}

	@Implementation
	protected void onBuySuccessKH(String key, int price) {
		told("onBuySuccessKH", key, price);
	}

	@Implementation
	protected void onBuyFailKH(String key, int price) {
		told("onBuyFailKH", key, price);
	}

	@Implementation
	protected void onPayFailKH() {
		told("onPayFailKH");
	}

	@Implementation
	protected void onServerSuccessKH(String key, int price) {
		told("onServerSuccessKH", key, price);
	}

	@Implementation
	protected void onServerFailKH(String key, int price) {
		told("onServerFailKH", key, price);
	}

	@Implementation
	protected void onNetworkState(int state) {
		told("onNetworkState", state);
	}
}
