/*
 * Groups a name string with a list of PlagueCountyBean entries; both classes implement
 * Serializable and only store values through getters and setters.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class PlagueCityBean implements Serializable {
    private String nam;
    private List<PlagueCountyBean> det;

    public List<PlagueCountyBean> getDet() {
        return det;
    }

    public String getNam() {
        return nam;
    }

    public void setDet(List<PlagueCountyBean> det) {
        this.det = det;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }
}
