/*
 * Groups four related objects under one holder: an Address, a Delivery, an OrderGoosDetail and an
 * OrderDetail. Each is null until its setter runs, and each getter hands back the stored reference
 * itself, so changes made through it show up here.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class OrderData {
    private Address dddz;
    private Delivery psry;
    private OrderGoosDetail spmx;
    private OrderDetail ddxq;

    public Address getDddz() {
        return dddz;
    }

    public void setDddz(Address dddz) {
        this.dddz = dddz;
    }

    public Delivery getPsry() {
        return psry;
    }

    public void setPsry(Delivery psry) {
        this.psry = psry;
    }

    public OrderGoosDetail getSpmx() {
        return spmx;
    }

    public void setSpmx(OrderGoosDetail spmx) {
        this.spmx = spmx;
    }

    public OrderDetail getDdxq() {
        return ddxq;
    }

    public void setDdxq(OrderDetail ddxq) {
        this.ddxq = ddxq;
    }
}
