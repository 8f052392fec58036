/*
 * Native callbacks report a payment's success by price, or failure by error code.
 */
package com.solnefen.IAP;

/**
 * 移动支付回调接口类
 */
public class OnSolneFenListener {
	public native void onSolneFenSuccess(int price);
	public native void onSolneFenFail(String strErrCode);

	static {
		// Loaded at class initialization, before any native method can link.
		System.loadLibrary("cocos2dcpp");
	}
}
