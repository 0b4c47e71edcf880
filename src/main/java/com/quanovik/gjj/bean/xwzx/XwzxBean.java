/*
 * Read-only news column: an id, a display name, and a nested News holder whose newsList carries
 * the column's NewBean entries.
 */
package com.quanovik.gjj.bean.xwzx;

import java.util.List;

/**
 * 新闻资讯：一个栏目（itemId、栏目名 itemVal）及其新闻
 */
public class XwzxBean {
	private String itemId;
	private String itemVal;
	private News news;

	public String getItemId() {
		return itemId;
	}

	public String getItemVal() {
		return itemVal;
	}

	public News getNews() {
		return news;
	}

	public static class News {
		private List<NewBean> newsList;

		public List<NewBean> getNewsList() {
			return newsList;
		}
	}
}
