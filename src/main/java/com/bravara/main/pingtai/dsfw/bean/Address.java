/*
 * Data holder for one order's delivery address; only the contact name, phone and full address text
 * are readable.
 */
package com.bravara.main.pingtai.dsfw.bean;

/**
 * 订单的送水地址：dzxq 为 "区域#楼宇#详细地址"。
 */
public class Address {
    private String dzid;
    private String dzxq;
    private String lxrxm;
    private String lxdh;

    public String getLxrxm() {
        return lxrxm;
    }

    public String getLxdh() {
        return lxdh;
    }

    public String getDzxq() {
        return dzxq;
    }
}
