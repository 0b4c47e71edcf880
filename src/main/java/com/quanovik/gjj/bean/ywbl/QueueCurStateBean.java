/*
 * Holds eight String values as a plain JavaBean whose getters and setters read or assign each
 * field directly, all starting null. Its websitename, jobid, jobname, status, waitno, result and
 * curtime properties share names with QueueDetailBean, but its site code property is websitemcode
 * (getWebsitemcode) whereas QueueDetailBean uses websitecode, so any copy between the two by
 * property name leaves that value behind.
 */
package com.quanovik.gjj.bean.ywbl;

public class QueueCurStateBean {
    private String websitemcode;
            private String websitename;
            private String jobid;
            private String jobname;
            private String status;
            private String waitno;
            private String result;
            private String curtime;

    public String getWebsitemcode() {
        return websitemcode;
    }

    public void setWebsitemcode(String websitemcode) {
        this.websitemcode = websitemcode;
    }

    public String getWebsitename() {
        return websitename;
    }

    public void setWebsitename(String websitename) {
        this.websitename = websitename;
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

    /**
     * Returns the stored text unchanged; no time parsing happens here.
     */
    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }
}
