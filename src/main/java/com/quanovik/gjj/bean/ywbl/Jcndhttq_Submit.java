/*
 * Groups seven String values for one submission as a serializable JavaBean with plain getters and
 * setters that start out null. Its fields have package-private access, so other classes in
 * com.quanovik.gjj.bean.ywbl can read or write them directly without going through the accessors.
 * No serialVersionUID is declared, so the runtime computes one from the class structure, and
 * adding or removing members changes it.
 */
package com.quanovik.gjj.bean.ywbl;

import java.io.Serializable;

public class Jcndhttq_Submit implements Serializable {
    String name;
    String bodyCardNumber;
    String busitype;
    String accnum;
    String drawamt;
    String checkflag;
    String tel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBodyCardNumber() {
        return bodyCardNumber;
    }

    public void setBodyCardNumber(String bodyCardNumber) {
        this.bodyCardNumber = bodyCardNumber;
    }

    public String getBusitype() {
        return busitype;
    }

    public void setBusitype(String busitype) {
        this.busitype = busitype;
    }

    public String getAccnum() {
        return accnum;
    }

    public void setAccnum(String accnum) {
        this.accnum = accnum;
    }

    public String getDrawamt() {
        return drawamt;
    }

    public void setDrawamt(String drawamt) {
        this.drawamt = drawamt;
    }

    public String getCheckflag() {
        return checkflag;
    }

    public void setCheckflag(String checkflag) {
        this.checkflag = checkflag;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
