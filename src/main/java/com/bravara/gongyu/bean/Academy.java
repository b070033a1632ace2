/*
 * Holds a department name (yxmc) and its id (yxid); the two-argument constructor takes the name
 * first, and the no-argument one leaves both fields null.
 */
package com.bravara.gongyu.bean;

public class Academy {
    private String yxmc;
    private String yxid;

    public String getYxmc(){
        return yxmc;
    }

    public void setYxmc(String yxmc) {
        this.yxmc = yxmc;
    }

    public String getYxid() {
        return yxid;
    }

    public void setYxid(String yxid) {
        this.yxid = yxid;
    }

    public Academy(String name, String id) {
        this.yxmc=name;
        this.yxid=id;
    }

    public Academy(){}
}
