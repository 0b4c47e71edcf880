/*
 * Title/info pair for one item of an appointment, held in the ordered wdyylist of WdyyBean.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 我的预约的一项：名称与内容
 */
public class WdyySubBean {

    private String title;
    private String info;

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
}
