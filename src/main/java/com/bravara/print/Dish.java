/*
 * Plain holder for one printed dish line: name, count and total, all kept as strings without
 * parsing or validation.
 */
package com.bravara.print;

/**
 * 小票上的一道菜：菜名、份数、小计
 */
public class Dish {

    private String name;
    private String count;
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
