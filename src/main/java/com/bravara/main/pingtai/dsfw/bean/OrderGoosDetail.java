/*
 * Holder for an order's goods. je is a boxed Double, so it stays null when no amount is set.
 */
package com.bravara.main.pingtai.dsfw.bean;

import java.util.List;

/**
 * 订单的商品明细：总金额 je 和商品列表 spmxCpList。
 */
public class OrderGoosDetail {
    private String spmxid;
    private Double je;
    private List<spmxCpList> spmxCpList;

    public Double getJe() {
        return je;
    }

    public List<spmxCpList> getSpmxCplist() {
        return spmxCpList;
    }
}
