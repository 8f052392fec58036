/*
 * Stand-in for the billing SDK com.mulpay (not here). It takes no payment: every order
 * ends unpaid, reported to the game the way the SDK reports a failed order.
 */
package com.mulpay;

import android.util.Log;

import com.solnefen.ttmj.LoginInfo;

public class PayManager {

	private static PayManager instance;

	public static PayManager getInstance(){
		if(instance == null){
			instance = new PayManager();
		}
		return instance;
	}

	public void order(int index){
		Log.i("PayManager", "order " + index + ": unpaid");
		LoginInfo.getInstance().payFail();
	}
}
