/*
 * Profile of one user as the server returns it in JSON: coin balance, the win, fail and dogfall
 * counts, vip level and expiry, coupons, phone and sign-in state. Only account, coin and the three
 * result counts have setters. The vip, coupon, phone, sign and subsidy values are read-only here
 * and come only from parsing.
 */
package com.taltanix.entity;

/**
 * 用户信息（服务器 JSON）
 */
public class UserInfoEntity {

	private String account;
	private int coin;
	private int win;
	private int fail;
	private int dogfall;
	private int vip;
	private long vip_expire;	//毫秒
	private int coupon;
	private String phone;
	private boolean is_sign;
	private int continue_sign;
	private int subsidy;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public int getWin() {
		return win;
	}
	public void setWin(int win) {
		this.win = win;
	}
	public int getFail() {
		return fail;
	}
	public void setFail(int fail) {
		this.fail = fail;
	}
	public int getDogfall() {
		return dogfall;
	}
	public void setDogfall(int dogfall) {
		this.dogfall = dogfall;
	}
	public int getVip() {
		return vip;
	}
	public long getVip_expire() {
		return vip_expire;
	}
	public int getCoupon() {
		return coupon;
	}
	public String getPhone() {
		return phone;
	}
	/**
	 * The boolean getter is named by putting is before the field name, which gives isIs_sign.
	 */
	public boolean isIs_sign() {
		return is_sign;
	}
	public int getContinue_sign() {
		return continue_sign;
	}
	public int getSubsidy() {
		return subsidy;
	}
}
