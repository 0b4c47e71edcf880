/*
 * Holds one partner bank of a building project: its name rows, its detail rows and its map
 * location. Values are written through setters and read back through getters.
 */
package com.quanovik.gjj.bean.dk;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘的一家合作银行：名称行、内容行与地图位置
 */
public class BankBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<BanklistBean> list;
    /**
     * Uses the same row type as LpcxBean's lpcxsub, so a bank's detail rows have the same
     * title/info shape as the project's rows.
     */
    private List<LpcxcontentBean> content;
    private LpcxmapBean map;

    public List<BanklistBean> getList() {
        return list;
    }

    public void setList(List<BanklistBean> list) {
        this.list = list;
    }

    public List<LpcxcontentBean> getContent() {
        return content;
    }

    public void setContent(List<LpcxcontentBean> content) {
        this.content = content;
    }

    public LpcxmapBean getMap() {
        return map;
    }

    public void setMap(LpcxmapBean map) {
        this.map = map;
    }
}
