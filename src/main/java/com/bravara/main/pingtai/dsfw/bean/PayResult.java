/*
 * Holder for a payment reply: a text message, an int result code and a String nStaSID, with no
 * logic beyond get and set.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class PayResult {
    private String message;
    /**
     * Defaults to 0 when never set, so an unset result cannot be told apart from an explicit 0.
     */
    private int paymentAResult;
    private String nStaSID;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPaymentAResult() {
        return paymentAResult;
    }

    public void setPaymentAResult(int paymentAResult) {
        this.paymentAResult = paymentAResult;
    }

    public String getnStaSID() {
        return nStaSID;
    }

    public void setnStaSID(String nStaSID) {
        this.nStaSID = nStaSID;
    }
}
