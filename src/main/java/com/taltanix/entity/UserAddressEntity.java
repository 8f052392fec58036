/*
 * Address record exchanged with the server as JSON. The account can be set but has no getter, so
 * code here can only write it, while name, phone and address can be both read and written.
 */
package com.taltanix.entity;

/**
 * 用户收货地址（服务器 JSON）
 */
public class UserAddressEntity {

	private String account;
	private String uname;
	private String phone;
	private String uaddress;

	public void setAccount(String account) {
		this.account = account;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUaddress() {
		return uaddress;
	}
	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
}
