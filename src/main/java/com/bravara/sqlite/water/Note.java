/*
 * Holds one row of the step table as a plain mutable bean; NoteDao fills it from a cursor in query
 * and queryAll, and reads it back in add, which stores every field except id.
 */
package com.bravara.sqlite.water;

public class Note {
    private int id;
    private String name;
    private String qvshui;
    String songshui;
    String img;
    String cpsl;
    String cpid;

    public Note() {
        // An id of -1 means no row id has been set; add does not write the new row id back, so a
        // note built for insertion keeps -1.
        this.id = -1;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQvshui() {
        return this.qvshui;
    }

    public void setQvshui(String qvshui) {
        this.qvshui = qvshui;
    }

    public String getSongshui() {
        return this.songshui;
    }

    public void setSongshui(String songshui) {
        this.songshui = songshui;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCpsl() {
        return this.cpsl;
    }

    public void setCpsl(String cpsl) {
        this.cpsl = cpsl;
    }

    public String getCpid() {
        return this.cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }
}
