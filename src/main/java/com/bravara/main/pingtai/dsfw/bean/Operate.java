/*
 * Holder for an operation reply; DeliveryAddActivity fills it with Gson and closes when code is
 * true.
 */
package com.bravara.main.pingtai.dsfw.bean;

/**
 * 操作结果 {"code":true|false,"message":"..."}。
 */
public class Operate {
    private boolean code;
    private String message;

    public boolean getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
