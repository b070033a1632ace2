/*
 * Set only through the constructor, with no getters or setters; Activity_CompareDetail builds one
 * per save from the open dialog's state.
 */
package com.bravara.gongyu.bean;

import java.util.List;

/**
 * A room's score sent to pb/savePb: the batch, the room, the checked deduction items (pbxid) and
 * the uploaded photo's path ("" for none).
 */
public class JudgeScore {
    private String pcid;
    private String fjid;
    private List<String> pbxid;
    private String fj;

    public JudgeScore(String pcid, String fjid, List<String> pbxid, String fj) {
        this.pcid = pcid;
        this.fjid = fjid;
        this.pbxid = pbxid;
        this.fj = fj;
    }
}
