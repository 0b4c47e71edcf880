/*
 * Read-only name/value pair for one account information item, with getters only.
 */
package com.quanovik.gjj.bean.gjj;

/**
 * 账户信息项：name 为字段名，info 为值
 */
public class ZhyecxBean {
	private String name;
	private String info;

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}
}
