/*
 * Bean grouping a message, an int stanum, two secret strings, an int signInResult and a thirdType
 * string. All are stored and returned unchanged, with no checks.
 */
package com.bravara.main.pingtai.dsfw.bean;

public class Sign {
    private String message;
    private int stanum;
    /**
     * secret1 and secret2 are kept as plain Strings, and their getters return them as is.
     */
    private String secret1;
    private String secret2;
    /**
     * Stays 0 until set, so an unset result cannot be told apart from an explicit 0.
     */
    private int signInResult;
    private String thirdType;

    public String getSecret1() {
        return secret1;
    }

    public void setSecret1(String secret1) {
        this.secret1 = secret1;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStanum() {
        return stanum;
    }

    public void setStanum(int stanum) {
        this.stanum = stanum;
    }

    public String getSecret2() {
        return secret2;
    }

    public void setSecret2(String secret2) {
        this.secret2 = secret2;
    }

    public int getSignInResult() {
        return signInResult;
    }

    public void setSignInResult(int signInResult) {
        this.signInResult = signInResult;
    }
}
