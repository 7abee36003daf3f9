/*
 * Represents a department that can hold child departments in childList, forming a tree linked
 * upward by parentId, with departmentLevel as a plain int. isSelected is mutable selection state
 * stored on the bean itself.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean implements Serializable {
    // 二级科室列表
    private List<DepartmentBean> childList;

    private String consultDeptId;

    private String consultOrgId;

    private int departmentLevel;

    private String departmentName;

    //上级科室ID
    private String parentId;

    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Identity is consultDeptId alone: two beans with the same id are equal even if names, levels
     * or selection differ, so List.contains and indexOf find a department by id. If either id is
     * null the result is false unless both references point to the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof DepartmentBean) {
            String consultDeptId = ((DepartmentBean) obj).consultDeptId;
            if (consultDeptId != null && this.consultDeptId != null) {
                return consultDeptId.equals(this.consultDeptId);
            }
        }
        return false;
    }

    public List<DepartmentBean> getChildList() {
        return childList;
    }

    public String getConsultDeptId() {
        return consultDeptId;
    }

    public String getConsultOrgId() {
        return consultOrgId;
    }

    public int getDepartmentLevel() {
        return departmentLevel;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setChildList(List<DepartmentBean> childList) {
        this.childList = childList;
    }

    public void setConsultDeptId(String consultDeptId) {
        this.consultDeptId = consultDeptId;
    }

    public void setConsultOrgId(String consultOrgId) {
        this.consultOrgId = consultOrgId;
    }

    public void setDepartmentLevel(int departmentLevel) {
        this.departmentLevel = departmentLevel;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
