/*
 * Serializable ticket record holding the ticket number and the number of people waiting ahead,
 * both as Strings. Because it is Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.quanovik.gjj.bean.ywbl;

import java.io.Serializable;

/**
 * 取到的号：票号与前面等候人数
 */
public class QueueInfosubBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String ticketNo;
    private String waitno;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getWaitno() {
        return waitno;
    }

    public void setWaitno(String waitno) {
        this.waitno = waitno;
    }
}
