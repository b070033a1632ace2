/*
 * Plain holder for one order review: the review text, the reviewer's name, a picture address and
 * an audit note, keyed by BookID and MID. It also holds five string values E1 to E5 and five
 * integer values S1 to S5.
 */
package com.bravara.main.dating.dc.bean;

/**
 * 订单评价详情
 */
public class AssessDetail {
	private String BookID;
	private String MID;
	private String PjDesc;
	private String UserName;
	private String PjUrl;
	/**
	 * AuditMemo has a getter but no setter, so it can only be filled by something that writes the
	 * field directly.
	 */
	private String AuditMemo;
	/**
	 * E1 to E5 stay null until set.
	 */
	private String E1;
	private String E2;
	private String E3;
	private String E4;
	private String E5;
	/**
	 * S1 to S5 are ints, so they read as 0 until set.
	 */
	private int S1;
	private int S2;
	private int S3;
	private int S4;
	private int S5;

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String BookID) {
		this.BookID = BookID;
	}

	public String getMID() {
		return MID;
	}

	public void setMID(String MID) {
		this.MID = MID;
	}

	public String getPjDesc() {
		return PjDesc;
	}

	public void setPjDesc(String PjDesc) {
		this.PjDesc = PjDesc;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getPjUrl() {
		return PjUrl;
	}

	public void setPjUrl(String PjUrl) {
		this.PjUrl = PjUrl;
	}

	/**
	 * The only way to read AuditMemo; it returns null until the field is filled.
	 */
	public String getAuditMemo() {
		return AuditMemo;
	}

	public String getE1() {
		return E1;
	}

	public void setE1(String E1) {
		this.E1 = E1;
	}

	public String getE2() {
		return E2;
	}

	public void setE2(String E2) {
		this.E2 = E2;
	}

	public String getE3() {
		return E3;
	}

	public void setE3(String E3) {
		this.E3 = E3;
	}

	public String getE4() {
		return E4;
	}

	public void setE4(String E4) {
		this.E4 = E4;
	}

	public String getE5() {
		return E5;
	}

	public void setE5(String E5) {
		this.E5 = E5;
	}

	public int getS1() {
		return S1;
	}

	public void setS1(int S1) {
		this.S1 = S1;
	}

	public int getS2() {
		return S2;
	}

	public void setS2(int S2) {
		this.S2 = S2;
	}

	public int getS3() {
		return S3;
	}

	public void setS3(int S3) {
		this.S3 = S3;
	}

	public int getS4() {
		return S4;
	}

	public void setS4(int S4) {
		this.S4 = S4;
	}

	public int getS5() {
		return S5;
	}

	public void setS5(int S5) {
		this.S5 = S5;
	}
}
