/*
 * Read-only message-center entry. isread and messagetime are both Strings, so read state and
 * ordering by time depend on how callers interpret that text.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 消息中心的一条消息
 */
public class WkfBean {
    private String isread;
    private String messagetime;
    private String messagetitle;
    private String messagebody;

    public String getIsread() {
        return isread;
    }

    public String getMessagetime() {
        return messagetime;
    }

    public String getMessagetitle() {
        return messagetitle;
    }

    public String getMessagebody() {
        return messagebody;
    }
}
