/*
 * Serializable consultation guide step with an id, a name and its guide entries. YwzxydFragment
 * receives the whole list of steps plus an index, and shows only the guiderelation list of the
 * step at that index.
 */
package com.quanovik.gjj.bean.gjj;

import java.io.Serializable;
import java.util.List;

/**
 * 业务咨询引导步骤
 */
public class YwzxydBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stepid;
	private String stepname;
	private List<GuiderelationBean> guiderelation;

	public String getStepid() {
		return stepid;
	}

	public void setStepid(String stepid) {
		this.stepid = stepid;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}

	public List<GuiderelationBean> getGuiderelation() {
		return guiderelation;
	}

	public void setGuiderelation(List<GuiderelationBean> guiderelation) {
		this.guiderelation = guiderelation;
	}
}
