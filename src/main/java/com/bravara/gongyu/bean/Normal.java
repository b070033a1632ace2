/*
 * Holds one option as two strings that are set once in the constructor and read through getters.
 */
package com.bravara.gongyu.bean;

/**
 * A value/label option, as sent by /api/rest/nj/list and /api/rest/xb/list.
 */
public class Normal {
    private String value;
    private String label;

    public Normal(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
