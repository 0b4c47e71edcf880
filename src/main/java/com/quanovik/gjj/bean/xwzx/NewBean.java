/*
 * Stores one record's values as a mutable JavaBean: each private field has a matching getter and
 * setter that read or assign it directly, with no validation, conversion or defaults beyond Java's
 * null. Dates, times, links and file names are all plain Strings, so any format checking or
 * parsing happens wherever these values are produced or consumed. Only seqno, freeuse4,
 * praisecounts and freeuse9 are Integer; every other field is a String. The class declares no
 * constructor, so the compiler supplies a public no-argument one and a new instance starts with
 * every field null.
 */
package com.quanovik.gjj.bean.xwzx;

/**
 * @Desc 新闻实体类
 */
public class NewBean {
    /**
     * Boxed Integer, null until set; unboxing it into an int before a value is assigned throws
     * NullPointerException.
     */
    private Integer seqno;//序号
    private String centerid;//UUID
    private String classification;//分类
    private String title;//标题

    /*** 介绍 */
    private String introduction;
    /**
     * Held as text, so comparing two release times compares strings, not instants, unless a caller
     * parses them first.
     */
    private String releasetime;//发布时间
    private String image;//图片名称
    /**
     * Any String or null is kept as given; no allowed set of values is enforced here.
     */
    private String validflag;
    /*** 修改日期 */
    private String datemodified;
    /*** 创建日期 */
    private String datecreated;

    /**
     * Plain String reference; nothing in this class ties it to the other fields or checks it.
     */
    private String loginid;
    /*** 点击量 */
    private String freeuse1;
    /*** 回复量 */
    private String freeuse2;
    /*** 备注 */
    private String freeuse3;
    /*** 浏览量 */
    private Integer freeuse4;
    /**
     * freeuse5 and freeuse6 have no label in this class, so their meaning comes only from whatever
     * code sets them.
     */
    private String freeuse5;
    private String freeuse6;
    /*** 新闻论坛 */
    private String newspaperforum;
    /*** 新闻栏目 */
    private String newspapercolumns;
    /*** 转载  */
    private String citedtitle;
    /*** 相关主题  */
    private String subtopics;
    /*** 出处  */
    private String source;
    /*** 详情  */
    private String blurbs;

    /*** 点赞量 */
    private Integer praisecounts;
    /**
     * The doc-prefixed fields from here to dockeyword are independent Strings; setting one never
     * fills or clears another.
     */
    private String doctype;//文档类型
    /*** 链接 */
    private String doclink;//链接
    /*** 文档文件名称 */
    private String docfilename;//文档名称
    /*** 文档作者 */
    private String docauthor;//文档作者
    /*** 文档创建时间 */
    private String doccreatetime;//文档创建时间
    /*** 文档关键词 */
    private String dockeyword;
    /**
     * Of freeuse7 to freeuse12 only freeuse9 is an Integer, so switching another of them to a
     * number means changing its field, getter and setter types together.
     */
    private String freeuse7;
    private String freeuse8;
    private Integer freeuse9;
    private String freeuse10;
    private String freeuse11;
    private String freeuse12;
    /**
     * Returns the stored reference unchanged, which is null when setSeqno was never called or was
     * given null.
     */
    public Integer getSeqno() {
        return seqno;
    }

    /**
     * No range or uniqueness check, so zero, negative or repeated values are stored as passed.
     */
    public void setSeqno(Integer seqno) {
        this.seqno = seqno;
    }

    public String getCenterid() {
        return centerid;
    }

    public void setCenterid(String centerid) {
        this.centerid = centerid;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getReleasetime() {
        return releasetime;
    }

    public void setReleasetime(String releasetime) {
        this.releasetime = releasetime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getValidflag() {
        return validflag;
    }

    public void setValidflag(String validflag) {
        this.validflag = validflag;
    }

    public String getDatemodified() {
        return datemodified;
    }

    public void setDatemodified(String datemodified) {
        this.datemodified = datemodified;
    }

    /**
     * Creation and modification dates are separate Strings; no setter updates datemodified
     * automatically, so it changes only when setDatemodified is called.
     */
    public String getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(String datecreated) {
        this.datecreated = datecreated;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    /**
     * Held as a String unlike freeuse4, so numeric use needs parsing, and Integer.parseInt throws
     * NumberFormatException on empty or non-digit text.
     */
    public String getFreeuse1() {
        return freeuse1;
    }

    public void setFreeuse1(String freeuse1) {
        this.freeuse1 = freeuse1;
    }

    public String getFreeuse2() {
        return freeuse2;
    }

    public void setFreeuse2(String freeuse2) {
        this.freeuse2 = freeuse2;
    }

    public String getFreeuse3() {
        return freeuse3;
    }

    public void setFreeuse3(String freeuse3) {
        this.freeuse3 = freeuse3;
    }

    /**
     * Returns a boxed Integer; check for null before arithmetic, because auto-unboxing null throws
     * NullPointerException.
     */
    public Integer getFreeuse4() {
        return freeuse4;
    }

    public void setFreeuse4(Integer freeuse4) {
        this.freeuse4 = freeuse4;
    }

    public String getFreeuse5() {
        return freeuse5;
    }

    public void setFreeuse5(String freeuse5) {
        this.freeuse5 = freeuse5;
    }

    public String getFreeuse6() {
        return freeuse6;
    }

    public void setFreeuse6(String freeuse6) {
        this.freeuse6 = freeuse6;
    }

    public String getNewspaperforum() {
        return newspaperforum;
    }

    public void setNewspaperforum(String newspaperforum) {
        this.newspaperforum = newspaperforum;
    }

    public String getNewspapercolumns() {
        return newspapercolumns;
    }

    public void setNewspapercolumns(String newspapercolumns) {
        this.newspapercolumns = newspapercolumns;
    }

    public String getCitedtitle() {
        return citedtitle;
    }

    public void setCitedtitle(String citedtitle) {
        this.citedtitle = citedtitle;
    }

    public String getSubtopics() {
        return subtopics;
    }

    public void setSubtopics(String subtopics) {
        this.subtopics = subtopics;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBlurbs() {
        return blurbs;
    }

    public void setBlurbs(String blurbs) {
        this.blurbs = blurbs;
    }

    /**
     * Same boxed-Integer rule as getFreeuse4: a fresh instance returns null here, not 0.
     */
    public Integer getPraisecounts() {
        return praisecounts;
    }

    public void setPraisecounts(Integer praisecounts) {
        this.praisecounts = praisecounts;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    /**
     * Returned exactly as stored; nothing checks that it is a well-formed link.
     */
    public String getDoclink() {
        return doclink;
    }

    public void setDoclink(String doclink) {
        this.doclink = doclink;
    }

    public String getDocfilename() {
        return docfilename;
    }

    public void setDocfilename(String docfilename) {
        this.docfilename = docfilename;
    }

    public String getDocauthor() {
        return docauthor;
    }

    public void setDocauthor(String docauthor) {
        this.docauthor = docauthor;
    }

    public String getDoccreatetime() {
        return doccreatetime;
    }

    public void setDoccreatetime(String doccreatetime) {
        this.doccreatetime = doccreatetime;
    }

    public String getDockeyword() {
        return dockeyword;
    }

    public void setDockeyword(String dockeyword) {
        this.dockeyword = dockeyword;
    }

    public String getFreeuse7() {
        return freeuse7;
    }

    public void setFreeuse7(String freeuse7) {
        this.freeuse7 = freeuse7;
    }

    public String getFreeuse8() {
        return freeuse8;
    }

    public void setFreeuse8(String freeuse8) {
        this.freeuse8 = freeuse8;
    }

    /**
     * Integer like freeuse4, so it can be null; every freeuse field apart from freeuse4 and
     * freeuse9 is a String.
     */
    public Integer getFreeuse9() {
        return freeuse9;
    }

    public void setFreeuse9(Integer freeuse9) {
        this.freeuse9 = freeuse9;
    }

    public String getFreeuse10() {
        return freeuse10;
    }

    public void setFreeuse10(String freeuse10) {
        this.freeuse10 = freeuse10;
    }

    public String getFreeuse11() {
        return freeuse11;
    }

    public void setFreeuse11(String freeuse11) {
        this.freeuse11 = freeuse11;
    }

    public String getFreeuse12() {
        return freeuse12;
    }

    public void setFreeuse12(String freeuse12) {
        this.freeuse12 = freeuse12;
    }
}
