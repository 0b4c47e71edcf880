package com.quanovik.gjj.bean.dk;

import java.io.Serializable;

/**
 * 楼盘或银行的一行（标题与内容，内容可为 tel:// 或 map://）
 */
public class LpcxcontentBean implements Serializable {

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
