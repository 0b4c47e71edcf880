/*
 * One of the user's appointments: an appointment id plus an ordered list of WdyySubBean title/info
 * items that describe it.
 */
package com.quanovik.gjj.bean.wkf;

import java.util.List;

/**
 * 我的预约：预约编号及各项信息
 */
public class WdyyBean {

    private String id;
    private List<WdyySubBean> wdyylist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<WdyySubBean> getWdyylist() {
        return wdyylist;
    }

    public void setWdyylist(List<WdyySubBean> wdyylist) {
        this.wdyylist = wdyylist;
    }
}
