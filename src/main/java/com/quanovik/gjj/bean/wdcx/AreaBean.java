/*
 * Read-only pair of area name and area id, with getters only.
 */
package com.quanovik.gjj.bean.wdcx;

/**
 * 区域
 */
public class AreaBean {
	private String areaName;
	private String areaId;

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}
}
