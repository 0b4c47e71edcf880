/*
 * Serializable consultation guide entry, one item in a YwzxydBean step's guiderelation list.
 * YwzxydFragment resolves a click at section s, row p to children.get(p) of entry s. The order of
 * entries and of children here is therefore the order in which sections and rows are addressed.
 */
package com.quanovik.gjj.bean.gjj;

import java.io.Serializable;
import java.util.List;

/**
 * 业务咨询引导条目
 */
public class GuiderelationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String consultid;
	private String detail;
	private String parentid;
	private String isleafflg;
	private List<ChildrenBean> children;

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

	public List<ChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<ChildrenBean> children) {
		this.children = children;
	}
}
