/*
 * Read-only news item with a title, a summary, a release date, an image URL and a page URL, all
 * Strings with getters only.
 */
package com.quanovik.gjj.bean.xwdt;

/**
 * 新闻动态：一条新闻
 */
public class XwdtBean {
	private String title;
	private String introduction;
	private String releaseDate;
	private String imgUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}
}
