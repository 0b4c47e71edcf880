/*
 * Serializable holder of two Strings and one nested QueueInfosubBean, with plain accessors.
 * Serializing an instance also writes the nested object, so that object must be null or
 * Serializable at runtime, otherwise writeObject throws NotSerializableException.
 */
package com.quanovik.gjj.bean.ywbl;

import java.io.Serializable;

public class QueueInfoBean implements Serializable {

    private static final long serialVersionUID = 5371798106793035708L;
    private String img_url;//图片地址
    private String tips;
    private QueueInfosubBean queueinfo;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public QueueInfosubBean getQueueinfo() {
        return queueinfo;
    }

    public void setQueueinfo(QueueInfosubBean queueinfo) {
        this.queueinfo = queueinfo;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
