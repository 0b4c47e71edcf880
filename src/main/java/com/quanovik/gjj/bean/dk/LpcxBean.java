/*
 * Holds one partner building project: its detail rows, a map location and its partner banks.
 * Unlike the types it contains, it does not implement Serializable itself.
 */
package com.quanovik.gjj.bean.dk;

import java.util.List;

/**
 * 一个合作楼盘：按序的标题/内容行，及其地图位置与合作银行
 */
public class LpcxBean {

    private List<LpcxcontentBean> lpcxsub;
    private LpcxmapBean map;
    private List<BankBean> bank;

    public List<LpcxcontentBean> getLpcxsub() {
        return lpcxsub;
    }

    public void setLpcxsub(List<LpcxcontentBean> lpcxsub) {
        this.lpcxsub = lpcxsub;
    }

    public LpcxmapBean getMap() {
        return map;
    }

    public void setMap(LpcxmapBean map) {
        this.map = map;
    }

    public List<BankBean> getBank() {
        return bank;
    }

    public void setBank(List<BankBean> bank) {
        this.bank = bank;
    }
}
