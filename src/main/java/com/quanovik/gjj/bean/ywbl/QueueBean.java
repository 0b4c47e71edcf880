/*
 * Mutable queue status of one business at an outlet. Every value, including waitcount and type, is
 * a String. A numeric wait must be parsed by the reader, and telling an appointment apart is a
 * string comparison against "1". websitecode ties the row to an outlet and jobid ties it to the
 * business.
 */
package com.quanovik.gjj.bean.ywbl;

/**
 * 网点一项业务的排队情况：业务类型（"1" 预约，其余普通）、业务名称、等候人数、网点编号、业务编号
 */
public class QueueBean {

    private String type;
    private String jobname;
    private String waitcount;
    private String websitecode;
    private String jobid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getWaitcount() {
        return waitcount;
    }

    public void setWaitcount(String waitcount) {
        this.waitcount = waitcount;
    }

    public String getWebsitecode() {
        return websitecode;
    }

    public void setWebsitecode(String websitecode) {
        this.websitecode = websitecode;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }
}
