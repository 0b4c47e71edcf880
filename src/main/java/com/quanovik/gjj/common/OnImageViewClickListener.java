/*
 * Callback for a click on an image in a message, passing an int type and the image URL.
 */
package com.quanovik.gjj.common;

/**
 * 消息中图片的点击
 */
public interface OnImageViewClickListener {
	void onImageViewClick(int type, String url);
}
