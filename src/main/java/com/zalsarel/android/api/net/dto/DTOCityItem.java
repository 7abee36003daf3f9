/*
 * Serializable bean describing one city by id, short name, full name, a namePy value and an
 * upperCase value, with only getters and setters.
 */
package com.zalsarel.android.api.net.dto;

public class DTOCityItem extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String cityId;
    private String fullName;
    private String name;
    private String namePy;

    private String upperCase;

    /**
     * These two constants equal the names of the fullName and namePy fields, so code that refers
     * to those fields by string name can share them instead of repeating literals.
     */
    public static final String COLUMN_FULL_NAME = "fullName";
    public static final String COLUMN_NAME_PY = "namePy";

    public String getCityId() {
        return cityId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getNamePy() {
        return namePy;
    }

    public String getUpperCase() {
        return upperCase;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public void setUpperCase(String upperCase) {
        this.upperCase = upperCase;
    }
}
