/*
 * Holds one family's id, name, manager id and member list, reusing the member type nested inside
 * FamilyListBean instead of declaring its own.
 */
package com.rensanex.health.bean;

import com.rensanex.health.bean.netresult.FamilyListBean;

import java.util.List;

public class FamilyItemBean {
    private String familyId;//家庭id
    private String fname;//家庭姓名
    private String manager;//家庭管理员id
    /**
     * The property keeps the spelling menbers in both accessors, so any name-based mapping must
     * use that key. The getter returns the list itself, not a copy.
     */
    private List<FamilyListBean.ObjectBean.MembersBean> menbers;//家庭成员

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public List<FamilyListBean.ObjectBean.MembersBean> getMenbers() {
        return menbers;
    }

    public void setMenbers(List<FamilyListBean.ObjectBean.MembersBean> menbers) {
        this.menbers = menbers;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }
}
