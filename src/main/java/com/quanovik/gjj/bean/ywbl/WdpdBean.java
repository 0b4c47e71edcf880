/*
 * Wraps two Strings and a list of QueueDetailBean entries as a plain JavaBean.
 */
package com.quanovik.gjj.bean.ywbl;

import java.util.List;

public class WdpdBean {

    private String tips;
    private String twourl;
    private List<QueueDetailBean> queuelist;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<QueueDetailBean> getQueuelist() {
        return queuelist;
    }

    /**
     * Keeps the caller's list without copying, so changes to it or to the list from getQueuelist
     * are shared; null is stored too.
     */
    public void setQueuelist(List<QueueDetailBean> queuelist) {
        this.queuelist = queuelist;
    }

    public String getTwourl() {
        return twourl;
    }

    public void setTwourl(String twourl) {
        this.twourl = twourl;
    }
}
