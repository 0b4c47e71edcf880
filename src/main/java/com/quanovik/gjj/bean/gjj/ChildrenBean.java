/*
 * Serializable node one level below a consultation guide entry, held in GuiderelationBean's
 * children list. When this node is clicked, YwzxydFragment acts only if isleafflg is "0" and
 * childrenArray is non-null. It then parses childrenArray as a JSON array and shows each element's
 * detail in a dialog titled with this node's detail.
 */
package com.quanovik.gjj.bean.gjj;

import java.io.Serializable;

/**
 * 业务咨询引导的下级条目
 */
public class ChildrenBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String consultid;
	private String detail;
	private String parentid;
	private String isleafflg;// 0 非叶子 1 叶子
	private String childrenArray;// 非叶子节点的下级列表（JSON）

	public String getConsultid() {
		return consultid;
	}

	public void setConsultid(String consultid) {
		this.consultid = consultid;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getIsleafflg() {
		return isleafflg;
	}

	public void setIsleafflg(String isleafflg) {
		this.isleafflg = isleafflg;
	}

	public String getChildrenArray() {
		return childrenArray;
	}

	public void setChildrenArray(String childrenArray) {
		this.childrenArray = childrenArray;
	}
}
