/*
 * Titled group of entries on the More page, pairing a heading with its ordered list of
 * MorelistBean items.
 */
package com.quanovik.gjj.bean.more;

import java.util.List;

/**
 * 更多：一组列表项
 */
public class MoreBean {
	private String title;
	private List<MorelistBean> morelist;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MorelistBean> getMorelist() {
		return morelist;
	}

	public void setMorelist(List<MorelistBean> morelist) {
		this.morelist = morelist;
	}
}
