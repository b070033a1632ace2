/*
 * Bean for one entry keyed by spmxid. It holds the String fields cpdj, cpid, cpsl and cpzje and a
 * nested Goods object in cpxq. Nothing here parses, computes or cross-checks these values. cpzje
 * is stored as given and is never derived from the others.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class spmxCpList {
private String spmxid;

    public String getSpmxid() {
        return spmxid;
    }

    public void setSpmxid(String spmxid) {
        this.spmxid = spmxid;
    }

    private String cpdj;
    private String cpid;
    private String cpsl;
    private String cpzje;
    /**
     * Holds the Goods reference as given. Nothing ties that object's own cpid to this entry's
     * cpid.
     */
    private Goods cpxq;
    public String getCpdj() {
        return cpdj;
    }

    public void setCpdj(String cpdj) {
        this.cpdj = cpdj;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getCpsl() {
        return cpsl;
    }

    public void setCpsl(String cpsl) {
        this.cpsl = cpsl;
    }

    public String getCpzje() {
        return cpzje;
    }

    public void setCpzje(String cpzje) {
        this.cpzje = cpzje;
    }

    public Goods getCpxq() {
        return cpxq;
    }

    public void setCpxq(Goods cpxq) {
        this.cpxq = cpxq;
    }
}
