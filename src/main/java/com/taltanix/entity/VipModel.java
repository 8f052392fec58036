/*
 * Write-only request for a vip change: filled through setters and then serialised, with nothing
 * here reading it back.
 */
package com.taltanix.entity;

/**
 * 会员更新请求（服务器 JSON）
 */
public class VipModel {

	private String account;
	private int vip;
	private int day;

	public void setAccount(String account) {
		this.account = account;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public void setDay(int day) {
		this.day = day;
	}
}
