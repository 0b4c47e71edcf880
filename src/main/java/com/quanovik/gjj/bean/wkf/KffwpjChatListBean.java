/*
 * Read-only record of one customer-service chat and its evaluation. Field names keep their
 * underscore form, and is_score is a String rather than a boolean, so its values are compared as
 * text.
 */
package com.quanovik.gjj.bean.wkf;

/**
 * 一次客服会话及其评价
 */
public class KffwpjChatListBean {
    private String chat_id;
    private String app_plat_name;
    private String createtime;
    private String is_score;
    private String chat_score_info;

    public String getChat_id() {
        return chat_id;
    }

    public String getApp_plat_name() {
        return app_plat_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIs_score() {
        return is_score;
    }

    public String getChat_score_info() {
        return chat_score_info;
    }
}
