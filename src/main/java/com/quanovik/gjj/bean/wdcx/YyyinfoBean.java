/*
 * Serializable read-only title/info row, used for both the list rows and the content rows of
 * YyyresultBean.
 */
package com.quanovik.gjj.bean.wdcx;

import java.io.Serializable;

/**
 * 网点信息的一行：标题与内容
 */
public class YyyinfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String info;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
