/*
 * Models a response with a status string sta, an int cod and a BdyBean body carrying a list of id
 * and nam pairs; unlike HotCitiesBean, none of these classes is Serializable.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class HotCityBean {

    private String sta;
    private int cod;
    private BdyBean bdy;

    public BdyBean getBdy() {
        return bdy;
    }

    public int getCod() {
        return cod;
    }

    public String getSta() {
        return sta;
    }

    public void setBdy(BdyBean bdy) {
        this.bdy = bdy;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public static class BdyBean {
        private List<HotCitiesBean> hotCities;

        public List<HotCitiesBean> getHotCities() {
            return hotCities;
        }

        public void setHotCities(List<HotCitiesBean> hotCities) {
            this.hotCities = hotCities;
        }

        /**
         * Shares its simple name with the top-level HotCitiesBean but is a separate type holding
         * only id and nam, so the two are not interchangeable and imports must pick the right one.
         */
        public static class HotCitiesBean {
            private String id;
            private String nam;

            public String getId() {
                return id;
            }

            public String getNam() {
                return nam;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNam(String nam) {
                this.nam = nam;
            }
        }
    }
}
