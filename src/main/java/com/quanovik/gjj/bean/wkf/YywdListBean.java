/*
 * Appointment outlet entry. orgId identifies the outlet, and title and info describe it. yywdlist
 * holds one YywdSubBean per date, each with its available count, in list order.
 */
package com.quanovik.gjj.bean.wkf;

import java.util.List;

/**
 * 预约网点：网点编号、标题、网点名称及近几日可预约人数
 */
public class YywdListBean {

    private String orgId;
    private String title;
    private String info;
    private List<YywdSubBean> yywdlist;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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

    public List<YywdSubBean> getYywdlist() {
        return yywdlist;
    }

    public void setYywdlist(List<YywdSubBean> yywdlist) {
        this.yywdlist = yywdlist;
    }
}
