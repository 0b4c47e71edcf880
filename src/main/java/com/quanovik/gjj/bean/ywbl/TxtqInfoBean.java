/*
 * Mutable retirement withdrawal record grouping three kinds of values: the account and its holder,
 * the receiving bank account, and the withdrawal amounts. Every amount and status is held as a
 * String. Any arithmetic, such as relating tqprincipal and cancleinterest to tqsum, must parse
 * them first, and nothing here checks that they agree.
 */
package com.quanovik.gjj.bean.ywbl;

/**
 * 退休提取信息：账户信息与提取金额
 */
public class TxtqInfoBean {
	private String accnum;
	private String accname;
	private String certinum;
	private String accstatus;
	/**
	 * accbal is kept apart from the withdrawal amounts and is never compared with them in this
	 * class.
	 */
	private String accbal;
	private String bankname;
	private String bankaccnm;
	private String bankaccnum;
	private String tqprincipal;
	private String cancleinterest;
	private String tqsum;

	public String getAccnum() { return accnum; }
	public void setAccnum(String accnum) { this.accnum = accnum; }
	public String getAccname() { return accname; }
	public void setAccname(String accname) { this.accname = accname; }
	public String getCertinum() { return certinum; }
	public void setCertinum(String certinum) { this.certinum = certinum; }
	public String getAccstatus() { return accstatus; }
	public void setAccstatus(String accstatus) { this.accstatus = accstatus; }
	public String getAccbal() { return accbal; }
	public void setAccbal(String accbal) { this.accbal = accbal; }
	public String getBankname() { return bankname; }
	public void setBankname(String bankname) { this.bankname = bankname; }
	public String getBankaccnm() { return bankaccnm; }
	public void setBankaccnm(String bankaccnm) { this.bankaccnm = bankaccnm; }
	public String getBankaccnum() { return bankaccnum; }
	public void setBankaccnum(String bankaccnum) { this.bankaccnum = bankaccnum; }
	public String getTqprincipal() { return tqprincipal; }
	public void setTqprincipal(String tqprincipal) { this.tqprincipal = tqprincipal; }
	public String getCancleinterest() { return cancleinterest; }
	public void setCancleinterest(String cancleinterest) { this.cancleinterest = cancleinterest; }
	public String getTqsum() { return tqsum; }
	public void setTqsum(String tqsum) { this.tqsum = tqsum; }
}
