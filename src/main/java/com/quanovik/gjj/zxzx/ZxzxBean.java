/*
 * Carries one chat message's sender flag, text, date and command as plain strings, read only
 * through getters.
 */
package com.quanovik.gjj.zxzx;

/**
 * 会话中的一条消息：msgfrom 为 "IN" 时是对方发来的，cmd 为 "picture" 时 msg 是图片地址
 */
public class ZxzxBean {
	private String msgfrom;
	private String msg;
	private String date;
	private String cmd;

	public String getMsgfrom() {
		return msgfrom;
	}

	public String getMsg() {
		return msg;
	}

	public String getDate() {
		return date;
	}

	public String getCmd() {
		return cmd;
	}
}
