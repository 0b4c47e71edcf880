/*
 * Pair of return code and message. DktqhkssActivity reads the same recode and msg keys directly
 * from its JSON response instead of using this type.
 */
package com.quanovik.gjj.bean.ywbl;

/**
 * 通用返回码与提示信息
 */
public class Recode_Msg {

    private String recode;
    private String msg;

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
