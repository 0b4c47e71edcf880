/*
 * Read-only record of one counter transaction: transaction, institution and counter fields,
 * followed by four free-prefixed evaluation fields. Every field is a String with only a getter.
 * Callers therefore test states such as an empty freeflag by comparing text, since there is no
 * typed flag.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 一笔柜面业务及其评价（freeflag 为空即未评价）
 */
public class GmfwpjChatListBean {
    /**
     * id is the only identifier field, and nothing here enforces that it is unique across records.
     */
    private String id;
    private String transdate;
    private String tradetype;
    private String trademsg;
    private String agentinstcode;
    private String agentinstmsg;
    private String detail;
    private String counternum;
    private String countername;
    private String freeflag;
    private String freedata;
    private String freedate;
    private String freeuse1;

    public String getId() {
        return id;
    }

    public String getTransdate() {
        return transdate;
    }

    public String getTradetype() {
        return tradetype;
    }

    public String getTrademsg() {
        return trademsg;
    }

    public String getAgentinstcode() {
        return agentinstcode;
    }

    public String getAgentinstmsg() {
        return agentinstmsg;
    }

    public String getDetail() {
        return detail;
    }

    public String getCounternum() {
        return counternum;
    }

    public String getCountername() {
        return countername;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public String getFreedata() {
        return freedata;
    }

    public String getFreedate() {
        return freedate;
    }

    public String getFreeuse1() {
        return freeuse1;
    }
}
