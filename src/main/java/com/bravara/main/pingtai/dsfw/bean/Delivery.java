/*
 * Serializable bean of seven String fields. It is filled either all at once through the
 * seven-argument constructor or one by one through setters. No method checks or changes a value.
 */
package com.bravara.main.pingtai.dsfw.bean;

import java.io.Serializable;

public class Delivery implements Serializable {
    /**
     * No setter rejects null or empty values, so any field may hold either.
     */
    private  String psryid;
    private  String psryxm;
    private  String psrysjh;
    private  String psryzp;
    private  String qyid;
    private  String userid;
    private  String jsid;

    public String getPsryid() {
        return psryid;
    }

    public void setPsryid(String psryid) {
        this.psryid = psryid;
    }

    public String getPsryxm() {
        return psryxm;
    }

    public void setPsryxm(String psryxm) {
        this.psryxm = psryxm;
    }

    public String getPsrysjh() {
        return psrysjh;
    }

    public void setPsrysjh(String psrysjh) {
        this.psrysjh = psrysjh;
    }

    public String getPsryzp() {
        return psryzp;
    }

    public void setPsryzp(String psryzp) {
        this.psryzp = psryzp;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getJsid() {
        return jsid;
    }

    public void setJsid(String jsid) {
        this.jsid = jsid;
    }

    /**
     * Arguments are taken in field order. Since every one is a String, swapping two still compiles
     * and silently stores each value in the other's field.
     */
    public Delivery(String psryid, String psryxm, String psrysjh, String psryzp, String qyid, String userid, String jsid) {
        this.psryid = psryid;
        this.psryxm = psryxm;
        this.psrysjh = psrysjh;
        this.psryzp = psryzp;
        this.qyid = qyid;
        this.userid = userid;
        this.jsid = jsid;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public Delivery() {
    }

}
