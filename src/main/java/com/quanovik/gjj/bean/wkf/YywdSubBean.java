/*
 * One date of an appointment outlet and its available count, both stored as strings and held in
 * YywdListBean's yywdlist.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 预约网点的一个日期：日期与可预约人数
 */
public class YywdSubBean {

    private String date;
    private String info;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
