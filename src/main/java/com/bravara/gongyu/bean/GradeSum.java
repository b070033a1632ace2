/*
 * Has the same shape as GongYuMsg and reuses its CountBean for the total; only the row bean
 * differs, with its label named studentGrade.
 */
package com.bravara.gongyu.bean;

import java.util.List;

/**
 * Students per grade (tj-nj): {"count":{"conntNum":N},"data":[{"studentGrade","num"}]}.
 */
public class GradeSum {
    private GongYuMsg.CountBean count;
    private List<DataBean> data;

    public GongYuMsg.CountBean getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String num;
        private String studentGrade;

        /**
         * Takes the count first, then the grade.
         */
        public DataBean(String num, String studentGrade) {
            // The argument order is the reverse of GongYuMsg.DataBean, which takes the label
            // first; both arguments are Strings, so a swap compiles.
            this.num = num;
            this.studentGrade = studentGrade;
        }

        public String getNum() {
            return num;
        }

        public String getStudentGrade() {
            return studentGrade;
        }
    }
}
