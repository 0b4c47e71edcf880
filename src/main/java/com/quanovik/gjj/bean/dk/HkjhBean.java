/*
 * Serializable wrapper for one repayment-plan period. DktqhkssActivity builds one of these for
 * each inner array of its result and passes the whole list on.
 */
package com.quanovik.gjj.bean.dk;

import java.io.Serializable;
import java.util.List;

/**
 * 还款计划的一期：按序的标题/内容项
 */
public class HkjhBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<HkjhsubBean> hkjhsub;

    public List<HkjhsubBean> getHkjhsub() {
        return hkjhsub;
    }

    public void setHkjhsub(List<HkjhsubBean> hkjhsub) {
        this.hkjhsub = hkjhsub;
    }
}
