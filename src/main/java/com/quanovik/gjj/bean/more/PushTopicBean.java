/*
 * Push topic with an id, a name and the disable flag. Only disable has a setter, so it is the one
 * field that can change after the object is read.
 */
package com.quanovik.gjj.bean.more;

/**
 * 推送主题：disable 为 "1" 时接收
 */
public class PushTopicBean {
	private String topictypeid;
	private String topictypename;
	private String disable;

	public String getTopictypeid() {
		return topictypeid;
	}

	public String getTopictypename() {
		return topictypename;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}
}
