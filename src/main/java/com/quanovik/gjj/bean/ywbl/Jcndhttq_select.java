/*
 * Holds twenty-one String values as a plain JavaBean, each private field paired with a getter and
 * setter that read or assign it directly. Every field starts null and no accessor converts, trims
 * or validates anything, so figures such as drawamt and acc_amt and dates such as transdate stay
 * as text. No field is computed from another; each changes only through its own setter.
 */
package com.quanovik.gjj.bean.ywbl;

public class Jcndhttq_select {
    /**
     * Text amount: new BigDecimal(drawamt) throws NumberFormatException on an empty or non-numeric
     * string and NullPointerException on null, so callers parsing it must handle both.
     */
    private String drawamt;/*本次转账金额*/
    /**
     * A date held as text; comparing two of them compares characters, which matches date order
     * only if both use the same fixed-width format.
     */
    private String sealunderbegdate;/*预计交易日期*/
    private String certinum;/*身份证号*/
    private String phone;/*联系电话*/
    private String hostsernum;/*柜面业务流水号*/
    private String paymode;/*转账方式*/
    private String peraccstate;/*个人账户状态*/
    private String accname;/*个人账户名*/
    private String accbankcode;/*接收行行号*/
    private String acc_flag;/*接收账户类型*/
    /**
     * Separate from drawamt; nothing here checks that the two amounts agree.
     */
    private String acc_amt;/*接收账户金额*/
    private String unitaccnum;/*单位账号*/
    private String bankcode;/*单位转账银行代码*/
    private String unitaccname;/*单位名称*/
    private String accnum;/*个人账号*/
    private String bankaccname;/*银行卡户名*/
    private String bankaccnum;/*银行卡号*/
    private String transdate;/*多单交易日期*/
    private String acctype;/*接收账户属主*/
    /**
     * recode and msg carry no label here; they are stored and returned like every other field and
     * are never derived from them.
     */
    private String recode;
    private String msg;

    public String getRecode() {
        return recode;
    }

    /**
     * Only assigns the field; setting a value here does not set msg.
     */
    public void setRecode(String recode) {
        this.recode = recode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCertinum() {
        return certinum;
    }

    /**
     * Stored as passed; no length, checksum or null check is made.
     */
    public void setCertinum(String certinum) {
        this.certinum = certinum;
    }

    public String getBankaccnum() {
        return bankaccnum;
    }

    /**
     * Same as setCertinum: the card number is kept verbatim, including null or surrounding spaces.
     */
    public void setBankaccnum(String bankaccnum) {
        this.bankaccnum = bankaccnum;
    }

    public String getDrawamt() {
        return drawamt;
    }

    public void setDrawamt(String drawamt) {
        this.drawamt = drawamt;
    }

    public String getAccnum() {
        return accnum;
    }

    public void setAccnum(String accnum) {
        this.accnum = accnum;
    }

    public String getUnitaccname() {
        return unitaccname;
    }

    public void setUnitaccname(String unitaccname) {
        this.unitaccname = unitaccname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getUnitaccnum() {
        return unitaccnum;
    }

    public void setUnitaccnum(String unitaccnum) {
        this.unitaccnum = unitaccnum;
    }

    public String getAcc_amt() {
        return acc_amt;
    }

    public void setAcc_amt(String acc_amt) {
        this.acc_amt = acc_amt;
    }

    public String getAcc_flag() {
        return acc_flag;
    }

    public void setAcc_flag(String acc_flag) {
        this.acc_flag = acc_flag;
    }

    public String getAccbankcode() {
        return accbankcode;
    }

    public void setAccbankcode(String accbankcode) {
        this.accbankcode = accbankcode;
    }

    public String getPaymode() {
        return paymode;
    }

    public void setPaymode(String paymode) {
        this.paymode = paymode;
    }

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public String getPeraccstate() {
        return peraccstate;
    }

    public void setPeraccstate(String peraccstate) {
        this.peraccstate = peraccstate;
    }

    public String getHostsernum() {
        return hostsernum;
    }

    public void setHostsernum(String hostsernum) {
        this.hostsernum = hostsernum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankaccname() {
        return bankaccname;
    }

    public void setBankaccname(String bankaccname) {
        this.bankaccname = bankaccname;
    }

    public String getTransdate() {
        return transdate;
    }

    public void setTransdate(String transdate) {
        this.transdate = transdate;
    }

    public String getSealunderbegdate() {
        return sealunderbegdate;
    }

    public void setSealunderbegdate(String sealunderbegdate) {
        this.sealunderbegdate = sealunderbegdate;
    }

    public String getAcctype() {
        return acctype;
    }

    public void setAcctype(String acctype) {
        this.acctype = acctype;
    }
}
