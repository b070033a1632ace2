/*
 * Mutable holder for a text message, an int result code and an int money amount, with no logic
 * beyond get and set.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class Balance {
    private String message;
    private int GetAccDBMoneyResult;
    private int nMoney;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getGetAccDBMoneyResult() {
        return GetAccDBMoneyResult;
    }

    public void setGetAccDBMoneyResult(int getAccDBMoneyResult) {
        // The field name starts with a capital letter, so the lower-case parameter assigns it
        // without needing this.
        GetAccDBMoneyResult = getAccDBMoneyResult;
    }

    public int getnMoney() {
        return nMoney;
    }

    public void setnMoney(int nMoney) {
        this.nMoney = nMoney;
    }
}
