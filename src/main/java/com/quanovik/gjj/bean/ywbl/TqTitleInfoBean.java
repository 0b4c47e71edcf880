/*
 * Read-only name/value pair for one withdrawal information item, with getters only.
 */
package com.quanovik.gjj.bean.ywbl;

/**
 * 提取信息项：name 为字段名，info 为值
 */
public class TqTitleInfoBean {
	private String name;
	private String info;

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}
}
