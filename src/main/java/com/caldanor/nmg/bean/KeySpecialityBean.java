/*
 * Models a three-level tree: a result string with a list of first categories, each holding second
 * categories, each holding hospitals with address, coordinates, telephone and uuid. Every level
 * only stores values and returns the stored list references, so lists may be null and keep the
 * order they were set in. showOrder is carried on both category levels, but nothing here sorts by
 * it.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class KeySpecialityBean {

    private String result;
    /**
     * Null until set; a reader walking the tree must check this list and each nested list, since
     * no level supplies an empty default.
     */
    private List<FirstCategoriesBean> firstCategories;

    public String getResult() {
        return result;
    }

    public List<FirstCategoriesBean> getFirstCategories() {
        return firstCategories;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFirstCategories(List<FirstCategoriesBean> firstCategories) {
        this.firstCategories = firstCategories;
    }

    public static class FirstCategoriesBean {
        private String name;
        /**
         * Carried as a plain int; the list above is not ordered by it, so a caller that needs that
         * order has to sort.
         */
        private int showOrder;
        private String uuid;
        /**
         * The setter stores the given list without copying, and the getter returns it as is, null
         * included.
         */
        private List<SecondCategoryListBean> secondCategoryList;

        public String getName() {
            return name;
        }

        public int getShowOrder() {
            return showOrder;
        }

        public String getUuid() {
            return uuid;
        }

        public List<SecondCategoryListBean> getSecondCategoryList() {
            return secondCategoryList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowOrder(int showOrder) {
            this.showOrder = showOrder;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setSecondCategoryList(List<SecondCategoryListBean> secondCategoryList) {
            this.secondCategoryList = secondCategoryList;
        }

        /**
         * Holds no reference to the FirstCategoriesBean whose list contains it; firstCategoryId is
         * its only link, and nothing here checks it against that category's uuid.
         */
        public static class SecondCategoryListBean {
            private String firstCategoryId;
            private String name;
            private int showOrder;
            private String uuid;
            /**
             * Leaf list of the tree; it may be null or empty for a category that has no hospitals
             * in the data.
             */
            private List<HospitalListBean> hospitalList;

            public String getFirstCategoryId() {
                return firstCategoryId;
            }

            public String getName() {
                return name;
            }

            public int getShowOrder() {
                return showOrder;
            }

            public String getUuid() {
                return uuid;
            }

            public List<HospitalListBean> getHospitalList() {
                return hospitalList;
            }

            public void setFirstCategoryId(String firstCategoryId) {
                this.firstCategoryId = firstCategoryId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setShowOrder(int showOrder) {
                this.showOrder = showOrder;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public void setHospitalList(List<HospitalListBean> hospitalList) {
                this.hospitalList = hospitalList;
            }

            /**
             * Coordinates are doubles, so a missing latitude or longitude reads as 0.0, which is
             * also a valid position; this class alone cannot tell the two apart.
             */
            public static class HospitalListBean {
                private String address;
                private double latitude;
                private double longitude;
                private String name;
                private String telephone;
                private String uuid;

                public String getAddress() {
                    return address;
                }

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public String getName() {
                    return name;
                }

                public String getTelephone() {
                    return telephone;
                }

                public String getUuid() {
                    return uuid;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTelephone(String telephone) {
                    this.telephone = telephone;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }
            }
        }
    }
}
