package com.solnefen.IAP;

/**
 * 支付中转接口类
 */
public class OnServerListener {
	public native void onServerSuccess(String orderId, int price);
	public native void onServerFail(String strErrCode, int price);

	/*
	 * function:SDK回调函数
	 */
	public native void onBuySuccessKH(String key, int price);
	public native void onBuyFailKH(String key, int price);
	public native void onPayFailKH();
	
	public native void onServerSuccessKH(String key, int price);
	public native void onServerFailKH(String key, int price);
	
	public native void onNetworkState(int state);
	
    static {
        // Same library as OnSolneFenListener; repeated loads are no-ops, so either class may
        // initialize first.
        System.loadLibrary("cocos2dcpp");
    }
}
