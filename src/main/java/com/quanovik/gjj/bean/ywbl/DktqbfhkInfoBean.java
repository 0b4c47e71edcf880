/*
 * Carries fourteen String values, all named with the tqbfhk_ prefix, as a serializable JavaBean
 * with one getter and setter per field. Every field is initialised to an empty string rather than
 * left null, and each setter stores its argument as given, so a getter returns null only after
 * null was explicitly set. No value is parsed, trimmed or validated here.
 */
package com.quanovik.gjj.bean.ywbl;

import java.io.Serializable;

public class DktqbfhkInfoBean implements Serializable{

    /**
     * Fixed so Java serialization accepts streams written by other builds of this class; changing
     * it makes instances serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long	serialVersionUID	= -8331260708995609951L;
    /**
     * Like the other thirteen fields it starts as an empty string, so calling isEmpty() on a
     * getter result cannot throw until a setter stores null.
     */
    private String tqbfhk_jkhth = "";
    private String tqbfhk_jkrname = "";
    private String tqbfhk_jkridcard  = "";
    private String tqbfhk_dkbal = "";
    private String tqbfhk_dkdqdate = "";
    private String tqbfhk_hkzq = "";
    private String tqbfhk_hktype = "";
    private String tqbfhk_hktypeDes = "";
    private String tqbfhk_qhbj = "";
    private String tqbfhk_qhlx = "";
    private String tqbfhk_qhfx = "";
    private String tqbfhk_qhhj = "";
    private String tqbfhk_wdqbj = "";
    private String tqbfhk_jstype = "";

    public String getTqbfhk_jkhth() {
        return tqbfhk_jkhth;
    }

    /**
     * Stores the reference directly, null included; nothing here checks its format or length.
     */
    public void setTqbfhk_jkhth(String tqbfhk_jkhth) {
        this.tqbfhk_jkhth = tqbfhk_jkhth;
    }

    public String getTqbfhk_jkrname() {
        return tqbfhk_jkrname;
    }

    public void setTqbfhk_jkrname(String tqbfhk_jkrname) {
        this.tqbfhk_jkrname = tqbfhk_jkrname;
    }

    public String getTqbfhk_jkridcard() {
        return tqbfhk_jkridcard;
    }

    public void setTqbfhk_jkridcard(String tqbfhk_jkridcard) {
        this.tqbfhk_jkridcard = tqbfhk_jkridcard;
    }

    public String getTqbfhk_dkbal() {
        return tqbfhk_dkbal;
    }

    public void setTqbfhk_dkbal(String tqbfhk_dkbal) {
        this.tqbfhk_dkbal = tqbfhk_dkbal;
    }

    public String getTqbfhk_dkdqdate() {
        return tqbfhk_dkdqdate;
    }

    public void setTqbfhk_dkdqdate(String tqbfhk_dkdqdate) {
        this.tqbfhk_dkdqdate = tqbfhk_dkdqdate;
    }

    public String getTqbfhk_hkzq() {
        return tqbfhk_hkzq;
    }

    public void setTqbfhk_hkzq(String tqbfhk_hkzq) {
        this.tqbfhk_hkzq = tqbfhk_hkzq;
    }

    public String getTqbfhk_hktype() {
        return tqbfhk_hktype;
    }

    public void setTqbfhk_hktype(String tqbfhk_hktype) {
        this.tqbfhk_hktype = tqbfhk_hktype;
    }

    /**
     * Independent of tqbfhk_hktype: setting one never updates the other, so the two stay
     * consistent only if callers set both.
     */
    public String getTqbfhk_hktypeDes() {
        return tqbfhk_hktypeDes;
    }

    public void setTqbfhk_hktypeDes(String tqbfhk_hktypeDes) {
        this.tqbfhk_hktypeDes = tqbfhk_hktypeDes;
    }

    public String getTqbfhk_qhbj() {
        return tqbfhk_qhbj;
    }

    public void setTqbfhk_qhbj(String tqbfhk_qhbj) {
        this.tqbfhk_qhbj = tqbfhk_qhbj;
    }

    public String getTqbfhk_qhlx() {
        return tqbfhk_qhlx;
    }

    public void setTqbfhk_qhlx(String tqbfhk_qhlx) {
        this.tqbfhk_qhlx = tqbfhk_qhlx;
    }

    public String getTqbfhk_qhfx() {
        return tqbfhk_qhfx;
    }

    public void setTqbfhk_qhfx(String tqbfhk_qhfx) {
        this.tqbfhk_qhfx = tqbfhk_qhfx;
    }

    public String getTqbfhk_qhhj() {
        return tqbfhk_qhhj;
    }

    public void setTqbfhk_qhhj(String tqbfhk_qhhj) {
        this.tqbfhk_qhhj = tqbfhk_qhhj;
    }

    public String getTqbfhk_wdqbj() {
        return tqbfhk_wdqbj;
    }

    public void setTqbfhk_wdqbj(String tqbfhk_wdqbj) {
        this.tqbfhk_wdqbj = tqbfhk_wdqbj;
    }

    public String getTqbfhk_jstype() {
        return tqbfhk_jstype;
    }

    public void setTqbfhk_jstype(String tqbfhk_jstype) {
        this.tqbfhk_jstype = tqbfhk_jstype;
    }
}
