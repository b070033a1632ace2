/*
 * Flat bean for one order, with most fields Strings and three int codes: psfs, ddzt and zffs.
 * Everything is plain get and set except the zffs getter, which turns the stored int into a
 * display label. No getter can read the raw zffs int back.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class OrderDetail {
    private String ddid;
    private String ddbh;
    private String dddz;
    /**
     * Date and time values such as ddrq, psrq, pssj, shsj and zfsj are kept as Strings, so nothing
     * here enforces a format or an order between them.
     */
    private String ddrq;
    private String psrq;
    private String pssd;
    private String pssj;
    private String shsj;
    private String zfsj;
    /**
     * The int codes default to 0 when never set. For zffs, 0 falls outside the mapped values.
     */
    private int psfs;
    private int ddzt;
    private int zffs;// 支付方式:1=在线、2=现金、3=一卡通
    private String khly;
    private String userid;
    private String xm;
    private String psryid;
    private String spmxid;
    private String bhyy;
    private String bhr;
    private String qyid;
    private String lyid;

    public String getDdid() {
        return ddid;
    }

    public void setDdid(String ddid) {
        this.ddid = ddid;
    }

    public String getDdbh() {
        return ddbh;
    }

    public void setDdbh(String ddbh) {
        this.ddbh = ddbh;
    }

    public String getDddz() {
        return dddz;
    }

    public void setDddz(String dddz) {
        this.dddz = dddz;
    }

    public String getPsrq() {
        return psrq;
    }

    public void setPsrq(String psrq) {
        this.psrq = psrq;
    }

    public String getPssd() {
        return pssd;
    }

    public void setPssd(String pssd) {
        this.pssd = pssd;
    }

    public int getPsfs() {
        return psfs;
    }

    public void setPsfs(int psfs) {
        this.psfs = psfs;
    }

    public String getKhly() {
        return khly;
    }

    public void setKhly(String khly) {
        this.khly = khly;
    }

    public int getDdzt() {
        return ddzt;
    }

    public void setDdzt(int ddzt) {
        this.ddzt = ddzt;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getDdrq() {
        return ddrq;
    }

    public void setDdrq(String ddrq) {
        this.ddrq = ddrq;
    }

    /**
     * Returns a String, while setZffs takes an int, so the getter and setter do not share a type.
     * For example, setZffs(3) makes this return "一卡通支付", and setZffs(0), or never calling it,
     * makes it return "Unknow".
     */
    public String getZffs() {
        String zf;
        switch (zffs) {
            case 1:
                zf = "在线支付";
                break;
            case 2:
                zf = "现金支付";
                break;
            case 3:
                zf = "一卡通支付";
                break;
            // Any code other than 1, 2 or 3, including negatives, falls through to this label.
            default:
                zf = "Unknow";
        }
        return zf;
    }

    /**
     * Stores the code unchecked. Only the getter's switch deals with out-of-range values.
     */
    public void setZffs(int zffs) {
        this.zffs = zffs;
    }

    public String getPsryid() {
        return psryid;
    }

    public void setPsryid(String psryid) {
        this.psryid = psryid;
    }

    public String getSpmxid() {
        return spmxid;
    }

    public void setSpmxid(String spmxid) {
        this.spmxid = spmxid;
    }

    public String getBhyy() {
        return bhyy;
    }

    public void setBhyy(String bhyy) {
        this.bhyy = bhyy;
    }

    public String getBhr() {
        return bhr;
    }

    public void setBhr(String bhr) {
        this.bhr = bhr;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getLyid() {
        return lyid;
    }

    public void setLyid(String lyid) {
        this.lyid = lyid;
    }

    public String getPssj() {
        return pssj;
    }

    public void setPssj(String pssj) {
        this.pssj = pssj;
    }

    public String getShsj() {
        return shsj;
    }

    public void setShsj(String shsj) {
        this.shsj = shsj;
    }

    public String getZfsj() {
        return zfsj;
    }

    public void setZfsj(String zfsj) {
        this.zfsj = zfsj;
    }

}
