/*
 * Holds one activity entry decoded from the server's JSON, with getters only; it has no setters or
 * constructor, so each field keeps its Java default (null or 0) unless the parser fills it.
 */
package com.taltanix.entity;

/**
 * 活动信息（服务器 JSON）
 */
public class HdItemModel {

	private String imgName;
	private String title;
	private String start;
	private String end;
	private int type;
	private int index;

	public String getImgName() {
		return imgName;
	}
	public String getTitle() {
		return title;
	}
	public String getStart() {
		return start;
	}
	public String getEnd() {
		return end;
	}
	public int getType() {
		return type;
	}
	public int getIndex() {
		return index;
	}
}
