/*
 * One entry of a More group. image is an int, unlike the String fields beside it. id, title and
 * info are free strings set through setters.
 */
package com.quanovik.gjj.bean.more;

/**
 * 更多：一个列表项（图标、标题、右侧信息）
 */
public class MorelistBean {
	private String id;
	private String title;
	private String info;
	private int image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
