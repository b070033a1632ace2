/*
 * Holder whose only content is the order payload under data.
 */
package com.bravara.main.pingtai.dsfw.bean;

/**
 * 订单详情接口的外层 {data:{...}}。
 */
public class Message {
    private OrderData data;

    public OrderData getData() {
        return data;
    }
}
