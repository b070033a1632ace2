/*
 * Gson target for a room row, with fjid, the building and room names, and the total zf all kept as
 * strings. Activity_CompareDetail titles its dialog with lymc followed directly by fjmc and saves
 * scores with fjid.
 */
package com.bravara.gongyu.bean;

/**
 * A room's total score in one batch (pb/fj/dflist). fjid names the room when it is scored.
 */
public class RoomScore {
    private String fjid;
    private String lymc;
    private String fjmc;
    private String zf;

    /**
     * Takes the total first, then the building and the room.
     */
    public RoomScore(String zf, String lymc, String fjmc) {
        this.zf = zf;
        this.lymc = lymc;
        this.fjmc = fjmc;
    }

    public String getFjid() {
        return fjid;
    }

    public String getLymc() {
        return lymc;
    }

    public String getFjmc() {
        return fjmc;
    }

    public String getZf() {
        return zf;
    }
}
