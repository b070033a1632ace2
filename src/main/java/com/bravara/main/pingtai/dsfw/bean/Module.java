/*
 * Data holder for one module of a role; only its id is readable.
 */
package com.bravara.main.pingtai.dsfw.bean;

/**
 * 角色拥有的模块：mkid 1-6 对应订单管理、派送管理、查询统计、商品管理、用户管理、系统配置。
 */
public class Module {
    private int mkid;
    private String mkmc;

    public int getMkid() {
        return mkid;
    }
}
