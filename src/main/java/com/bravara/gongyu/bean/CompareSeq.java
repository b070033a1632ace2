/*
 * Gson target for one page of batches: hasNextPage tells the caller whether another page exists,
 * and list holds this page's entries.
 */
package com.bravara.gongyu.bean;

import java.util.List;

/**
 * One page of civilised-dorm batches (pb/pici/list): {"hasNextPage":b,"list":[{"pcid","pcmc","kssj","jssj"}]}.
 */
public class CompareSeq {
    private boolean hasNextPage;
    /**
     * Gson leaves this null when the key is absent, so callers may get null as well as an empty
     * list.
     */
    private List<ListBean> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Filled by Gson from JSON keys of the same names, so renaming a field stops that key from
         * being parsed.
         */
        private String pcid;
        private String pcmc;
        private String kssj;
        private String jssj;

        /**
         * Takes the end time first, then the start time and the name.
         */
        public ListBean(String jssj, String kssj, String pcmc) {
            this.jssj = jssj;
            this.kssj = kssj;
            this.pcmc = pcmc;
        }

        public String getPcid() {
            return pcid;
        }

        public String getPcmc() {
            return pcmc;
        }

        public String getKssj() {
            return kssj;
        }

        public String getJssj() {
            return jssj;
        }
    }
}
