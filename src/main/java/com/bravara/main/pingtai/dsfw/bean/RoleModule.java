/*
 * Holder for one role; the spinner adapter shows jsmc, and jsid identifies the role.
 */
package com.bravara.main.pingtai.dsfw.bean;

import java.util.List;

/**
 * 角色：jsid、角色名 jsmc 和它的模块。
 */
public class RoleModule {
    private String jsid;
    private String jsmc;
    private List<Module> mklist;

    public String getJsid() {
        return jsid;
    }

    public String getJsmc() {
        return jsmc;
    }
}
