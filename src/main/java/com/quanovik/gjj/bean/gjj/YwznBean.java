/*
 * Node of the service-guide and FAQ column tree, linked to its parent through pid. The class
 * declares only getters, so nothing in it writes its fields.
 */
package com.quanovik.gjj.bean.gjj;

import java.io.Serializable;

/**
 * 办事指南、常见问题的栏目节点
 */
public class YwznBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pid;// 父id
	private String title;
	private String content;// 叶子节点的HTML内容
	private String floor;// 层级

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getFloor() {
		return floor;
	}
}
