/*
 * Plain bean for one item, with String identifiers and text, two double values and an int count.
 * Every setter stores whatever it is given, negatives included, and every getter returns it
 * unchanged.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class Goods {
    private String cpid;
    private String cpmc;
    private String cpjj;
    /**
     * psjg and ztjg are separate doubles. Both read as 0.0 when never set, the same as an explicit
     * zero.
     */
    private double psjg;
    private double ztjg;
    /**
     * Plain int with no lower bound in its setter, so it can hold a negative count.
     */
    private int cpkc;
    private String sptp;
    private String spzt;

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getCpmc() {
        return cpmc;
    }

    public void setCpmc(String cpmc) {
        this.cpmc = cpmc;
    }

    public String getCpjj() {
        return cpjj;
    }

    public void setCpjj(String cpjj) {
        this.cpjj = cpjj;
    }

    public double getPsjg() {
        return psjg;
    }

    public void setPsjg(double psjg) {
        this.psjg = psjg;
    }

    public double getZtjg() {
        return ztjg;
    }

    public void setZtjg(double ztjg) {
        this.ztjg = ztjg;
    }

    public int getCpkc() {
        return cpkc;
    }

    public void setCpkc(int cpkc) {
        this.cpkc = cpkc;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getSpzt() {
        return spzt;
    }

    public void setSpzt(String spzt) {
        this.spzt = spzt;
    }
}
