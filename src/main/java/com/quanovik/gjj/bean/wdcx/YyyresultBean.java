/*
 * Service outlet result holding two row lists of the same YyyinfoBean type, a string-keyed
 * coordinate map, an outlet code and a wait count. Every field, including waitCount, is set and
 * read through plain accessors. The class does not implement Serializable, even though its row
 * type does.
 */
package com.quanovik.gjj.bean.wdcx;

import java.util.HashMap;
import java.util.List;

/**
 * 网点：列表行（list）、详细行（content）、坐标（map）、网点编号
 */
public class YyyresultBean {
	private List<YyyinfoBean> list;
	private List<YyyinfoBean> content;
	private HashMap<String, String> map;
	private String websitecode;
	/** 等待人数（本地计算） */
	private String waitCount;

	public List<YyyinfoBean> getList() {
		return list;
	}

	public void setList(List<YyyinfoBean> list) {
		this.list = list;
	}

	public List<YyyinfoBean> getContent() {
		return content;
	}

	public void setContent(List<YyyinfoBean> content) {
		this.content = content;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public String getWebsitecode() {
		return websitecode;
	}

	public void setWebsitecode(String websitecode) {
		this.websitecode = websitecode;
	}

	public String getWaitCount() {
		return waitCount;
	}

	public void setWaitCount(String waitCount) {
		this.waitCount = waitCount;
	}
}
