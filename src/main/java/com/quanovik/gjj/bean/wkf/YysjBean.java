/*
 * Titled group of appointment time slots, keeping its YysjListBean entries in list order under one
 * heading.
 */
package com.quanovik.gjj.bean.wkf;

import java.util.List;

/**
 * 预约时段分组
 */
public class YysjBean {

    private String title;
    private List<YysjListBean> yysjlist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YysjListBean> getYysjlist() {
        return yysjlist;
    }

    public void setYysjlist(List<YysjListBean> yysjlist) {
        this.yysjlist = yysjlist;
    }
}
