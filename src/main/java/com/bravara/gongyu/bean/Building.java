/*
 * Holds a lyid and the lymc shown for it; Activity_CompareDetail also creates one with an empty
 * lyid as its 全部 entry.
 */
package com.bravara.gongyu.bean;

/**
 * A building (楼宇) from /api/rest/ly/list.
 */
public class Building {
    private String lyid;
    private String lymc;

    public Building(String lyid, String lymc) {
        this.lyid = lyid;
        this.lymc = lymc;
    }

    public String getLyid() {
        return lyid;
    }

    public String getLymc() {
        return lymc;
    }
}
