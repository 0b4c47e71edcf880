/*
 * One appointment time slot with its display time, remaining-count info and timeid. All three are
 * Strings, so the count is not numeric here and any reader that needs a number must parse it.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 预约时段：时段、剩余人数、时段编号
 */
public class YysjListBean {

    private String time;
    private String info;
    private String timeid;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }
}
