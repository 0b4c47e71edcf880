/*
 * Holds fifteen String values as a plain JavaBean, one getter and setter per field, all starting
 * null; WdpdBean keeps a list of these. The three ticket time fields and curtime are text, so any
 * span between them must be parsed by the caller, and no accessor checks that the times are
 * present or in order.
 */
package com.quanovik.gjj.bean.ywbl;

public class QueueDetailBean {
    private String websitecode;
    private String websitename;
    /**
     * The one camel-cased name here, so its property is ticketNo and its accessors are getTicketNo
     * and setTicketNo.
     */
    private String ticketNo;
    private String jobid;
    private String jobname;
    private String winno;
    private String gettickettime;
    private String calltickettime;
    private String finishtickettime;
    private String getmethod;
    private String status;
    /**
     * Held as text, so string comparison puts "10" before "9"; parse it before comparing values.
     */
    private String waitno;
    private String result;
    private String curtime;
    /**
     * Independent of WdpdBean's own twourl; nothing here copies one into the other.
     */
    private String twourl;

    public String getWebsitecode() {
        return websitecode;
    }

    public void setWebsitecode(String websitecode) {
        this.websitecode = websitecode;
    }

    public String getWebsitename() {
        return websitename;
    }

    public void setWebsitename(String websitename) {
        this.websitename = websitename;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getWinno() {
        return winno;
    }

    public void setWinno(String winno) {
        this.winno = winno;
    }

    public String getGettickettime() {
        return gettickettime;
    }

    public void setGettickettime(String gettickettime) {
        this.gettickettime = gettickettime;
    }

    public String getCalltickettime() {
        return calltickettime;
    }

    public void setCalltickettime(String calltickettime) {
        this.calltickettime = calltickettime;
    }

    public String getFinishtickettime() {
        return finishtickettime;
    }

    /**
     * Accepts any text or null; it is never compared with calltickettime or gettickettime.
     */
    public void setFinishtickettime(String finishtickettime) {
        this.finishtickettime = finishtickettime;
    }

    public String getGetmethod() {
        return getmethod;
    }

    public void setGetmethod(String getmethod) {
        this.getmethod = getmethod;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWaitno() {
        return waitno;
    }

    public void setWaitno(String waitno) {
        this.waitno = waitno;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public String getTwourl() {
        return twourl;
    }

    public void setTwourl(String twourl) {
        this.twourl = twourl;
    }
}
