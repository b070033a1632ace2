/*
 * Gson target for per-department counts: count wraps the overall total, and data holds
 * department/number pairs with the numbers kept as strings.
 */
package com.bravara.gongyu.bean;

import java.util.List;

/**
 * Students per department (tj-yx): {"count":{"conntNum":N},"data":[{"yx","num"}]}.
 */
public class GongYuMsg {
    private CountBean count;
    private List<DataBean> data;

    public CountBean getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class CountBean {
        /**
         * Spelled conntNum to match the JSON key; Gson maps by field name, so correcting the
         * spelling would leave this at 0.
         */
        private int conntNum;

        public int getConntNum() {
            return conntNum;
        }
    }

    public static class DataBean {
        private String yx;
        private String num;

        public DataBean(String yx, String num) {
            this.yx = yx;
            this.num = num;
        }

        public String getYx() {
            return yx;
        }

        public String getNum() {
            return num;
        }
    }
}
