package com.taltanix.entity;

/**
 * 服务器应答（解密后的 JSON）
 */
public class RetModel {

	private int status;	//1 成功
	private String msg;	//失败原因，或 JSON 文本（活动列表）
	private boolean channelOpen;
	private String userInfoModel;	//JSON 文本

	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public boolean isChannelOpen() {
		return channelOpen;
	}
	public String getUserInfoModel() {
		return userInfoModel;
	}
}
