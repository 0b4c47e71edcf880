/*
 * Advertisement image record. Only the image path and the link have both a setter and a getter.
 * The sequence number and display direction can be set, but this class gives no way to read them
 * back.
 */
package com.quanovik.gjj.bean.main;

/**
 * 广告图片：序号、图片地址、链接、显示方向
 */
public class MainDetailBean {
	private String xh;
	private String imgpath;
	private String contentlink;
	private String displaydirection;

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getContentlink() {
		return contentlink;
	}

	public void setContentlink(String contentlink) {
		this.contentlink = contentlink;
	}

	public void setDisplaydirection(String displaydirection) {
		this.displaydirection = displaydirection;
	}
}
