/*
 * Serializable holder for four strings: an id, a name and two counts, sumCount and leaveCount.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class FeverHospitalBean implements Serializable {
    private String id;
    private String name;
    /**
     * Both counts are text; nothing here parses them or relates one to the other, so callers must
     * parse before comparing.
     */
    private String sumCount;
    private String leaveCount;

    public String getId() {
        return id;
    }

    public String getLeaveCount() {
        return leaveCount;
    }

    public String getName() {
        return name;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeaveCount(String leaveCount) {
        this.leaveCount = leaveCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }
}
