/*
 * Response wrapper for a list of App_brean entries; status is a String, so codes like "200" are
 * text, not numbers.
 */
package com.quavanor.bean;

import java.util.List;

/**
 * 应用列表回应："200" 有数据，"103" 没有下一页
 */
public class Rec_bean {
	private String status;
	private String info;
	private List<App_brean> data;

	public String getStatus() {
		return status;
	}

	public List<App_brean> getData() {
		return data;
	}
}
