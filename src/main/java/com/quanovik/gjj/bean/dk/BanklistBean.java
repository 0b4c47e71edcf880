/*
 * Serializable title/info pair for one name row of a partner bank, held in BankBean's list and
 * filled and read through plain accessors.
 */
package com.quanovik.gjj.bean.dk;

import java.io.Serializable;

/**
 * 合作银行的名称行（标题与内容）
 */
public class BanklistBean implements Serializable {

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
