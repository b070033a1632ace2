/*
 * Holds one row of the transaction list. A row is either a date header (lvtype 0, date text only)
 * or a transaction record (lvtype 1) with time, amount, machine and merchant. It implements
 * Serializable with a fixed serialVersionUID.
 */
package com.bravara.main.dating.school_card;

import java.io.Serializable;

public class XiaoYuanKa_XFJLBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String machineid;
	/**
	 * The activity stores either the date (for a header) or "HH:mm" (for a record) here, not the
	 * full server timestamp.
	 */
	private String smtdealdatetimetxt;
	private String smtdealname;
	private String smtorgname;
	private String smtshowcardno;
	private String smttransmoney;
	private String smtwalletname;
	private String transtype;
	/**
	 * 0 marks a date header and 1 a record. It defaults to 0, so a bean becomes a header unless
	 * setLvtype(1) is called.
	 */
	private int lvtype;
	
	public XiaoYuanKa_XFJLBean() {
		
	}
	
	/**
	 * This constructor leaves lvtype at its default of 0.
	 */
	public XiaoYuanKa_XFJLBean(String machineid, String smtdealdatetimetxt,
			String smtdealname, String smtorgname, String smtshowcardno,
			String smttransmoney, String smtwalletname, String transtype) {
		
		this.machineid = machineid;
		this.smtdealdatetimetxt = smtdealdatetimetxt;
		this.smtdealname = smtdealname;
		this.smtorgname = smtorgname;
		this.smtshowcardno = smtshowcardno;
		this.smttransmoney = smttransmoney;
		this.smtwalletname = smtwalletname;
		this.transtype = transtype;
	}

	public String getMachineid() {
		return machineid;
	}
	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}
	public String getSmtdealdatetimetxt() {
		return smtdealdatetimetxt;
	}
	public void setSmtdealdatetimetxt(String smtdealdatetimetxt) {
		this.smtdealdatetimetxt = smtdealdatetimetxt;
	}
	public String getSmtdealname() {
		return smtdealname;
	}
	public void setSmtdealname(String smtdealname) {
		this.smtdealname = smtdealname;
	}
	public String getSmtorgname() {
		return smtorgname;
	}
	public void setSmtorgname(String smtorgname) {
		this.smtorgname = smtorgname;
	}
	public String getSmtshowcardno() {
		return smtshowcardno;
	}
	public void setSmtshowcardno(String smtshowcardno) {
		this.smtshowcardno = smtshowcardno;
	}
	public String getSmttransmoney() {
		return smttransmoney;
	}
	public void setSmttransmoney(String smttransmoney) {
		this.smttransmoney = smttransmoney;
	}
	public String getSmtwalletname() {
		return smtwalletname;
	}
	public void setSmtwalletname(String smtwalletname) {
		this.smtwalletname = smtwalletname;
	}
	public String getTranstype() {
		return transtype;
	}
	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public int getLvtype() {
		return lvtype;
	}

	public void setLvtype(int lvtype) {
		this.lvtype = lvtype;
	}

}
