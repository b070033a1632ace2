/*
 * A plain holder for five string fields, five remark-style fields, five integer fields and an ID,
 * each read and written through getters and setters that store values exactly as given, with no
 * checks.
 */
package com.bravara.main.dating.dc.bean;

public class AssessBean {
	/**
	 * E1 to E5 start as null until set.
	 */
	private String E1;
	private String E2;
	private String E3;
	private String E4;
	private String E5;
	private String EM1;
	/**
	 * EM2 to EM4 are typed Object while EM1 and EM5 are String, so a caller reading these three
	 * must cast to whatever type was stored.
	 */
	private Object EM2;
	private Object EM3;
	private Object EM4;
	private String EM5;
	/**
	 * EW1 to EW5 are primitive ints, so an unset value reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	private int EW1;
	private int EW2;
	private int EW3;
	private int EW4;
	private int EW5;
	private String ID;
	
	/**
	 * Leaves every reference field null and every int field 0 until the setters run.
	 */
	public AssessBean() {
		super();
	}
	public String getE1() {
		return E1;
	}
	public void setE1(String item1) {
		this.E1 = item1;
	}
	public String getE2() {
		return E2;
	}
	public void setE2(String item2) {
		this.E2 = item2;
	}
	public String getE3() {
		return E3;
	}
	public void setE3(String item3) {
		this.E3 = item3;
	}
	public String getE4() {
		return E4;
	}
	public void setE4(String item4) {
		this.E4 = item4;
	}
	public String getE5() {
		return E5;
	}
	public void setE5(String item5) {
		this.E5 = item5;
	}
	public String getEM1() {
		return EM1;
	}
	public void setEM1(String remark1) {
		this.EM1 = remark1;
	}
	public Object getEM2() {
		return EM2;
	}
	public void setEM2(Object remark2) {
		this.EM2 = remark2;
	}
	public Object getEM3() {
		return EM3;
	}
	public void setEM3(Object remark3) {
		this.EM3 = remark3;
	}
	public Object getEM4() {
		return EM4;
	}
	public void setEM4(Object remark4) {
		this.EM4 = remark4;
	}
	public String getEM5() {
		return EM5;
	}
	public void setEM5(String remark5) {
		this.EM5 = remark5;
	}
	public int getEW1() {
		return EW1;
	}
	public void setEW1(int weight1) {
		this.EW1 = weight1;
	}
	public int getEW2() {
		return EW2;
	}
	public void setEW2(int weight2) {
		this.EW2 = weight2;
	}
	public int getEW3() {
		return EW3;
	}
	public void setEW3(int weight3) {
		this.EW3 = weight3;
	}
	public int getEW4() {
		return EW4;
	}
	public void setEW4(int weight4) {
		this.EW4 = weight4;
	}
	public int getEW5() {
		return EW5;
	}
	public void setEW5(int weight5) {
		this.EW5 = weight5;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	
	

}
