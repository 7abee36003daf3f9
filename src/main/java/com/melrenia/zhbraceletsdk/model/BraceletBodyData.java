/*
 * Holds one body measurement: a name, weight and body fat as floats, an integer sex code and an
 * untyped list of records. The constructor routes every argument through its setter, and only the
 * sex code can be read back.
 */
package com.melrenia.zhbraceletsdk.model;

import java.util.List;

public class BraceletBodyData {
    private String name;
    private float weight;
    private float bodyFat;
    private int sex;
    private List records;

    public BraceletBodyData(String name, float weight, float bodyFat, int sex, List records) {
        setName(name);
        setWeight(weight);
        setBodyFat(bodyFat);
        setSex(sex);
        setRecords(records);
    }

    public int getSex() {
        return sex;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setRecords(List records) {
        this.records = records;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
