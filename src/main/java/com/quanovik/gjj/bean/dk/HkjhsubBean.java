/*
 * Serializable title/info pair for one item of a repayment period. DktqhkssActivity fills both
 * fields from the title and info keys of each JSON item.
 */
package com.quanovik.gjj.bean.dk;

import java.io.Serializable;

/**
 * 还款计划一期中的一项（标题与内容）
 */
public class HkjhsubBean implements Serializable {

    private static final long serialVersionUID = 1L;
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
