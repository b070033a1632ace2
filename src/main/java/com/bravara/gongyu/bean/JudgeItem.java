/*
 * Holds one judging item as strings: name (pbxmc), id (pbxid) and score (pbxfz). ScoreItemAdapter
 * tracks checked state by pbxid and shows the name and score as each row's label.
 */
package com.bravara.gongyu.bean;

public class JudgeItem {
    private String pbxmc;
    private String pbxid;
    private String pbxfz;

    public String getPbxmc() {
        return pbxmc;
    }

    public void setPbxmc(String pbxmc) {
        this.pbxmc = pbxmc;
    }

    public String getPbxid() {
        return pbxid;
    }

    public void setPbxid(String pbxid) {
        this.pbxid = pbxid;
    }

    public String getPbxfz() {
        return pbxfz;
    }

    public void setPbxfz(String pbxfz) {
        this.pbxfz = pbxfz;
    }
}
