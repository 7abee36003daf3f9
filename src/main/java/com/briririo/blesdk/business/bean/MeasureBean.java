/*
 * Carries one scale measurement as text: the hex frame that was parsed, the bia reading and the
 * weight. The no-argument constructor leaves all three null.
 */
package com.briririo.blesdk.business.bean;

public class MeasureBean {


    private String parse;  //解析的hex

    private String bia; // bia数据
    private String weight; //body weight

    public MeasureBean() {
    }

    public String getBia() {
        return bia;
    }


    public String getParse() {
        return parse;
    }

    public String getWeight() {
        return weight;
    }

    public void setBia(String bia) {
        this.bia = bia;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


    @Override
    public String toString() {
        return "MeasureBean{" +
                "parse='" + parse + '\'' +
                ", bia='" + bia + '\'' +
                ", weight='" + weight + '\'' +
                '}';
    }

    /**
     * The arguments follow the field order parse, bia, weight. Values are stored as given, with no
     * checks.
     */
    public MeasureBean(String parse, String bia, String weight) {
        this.parse = parse;
        this.bia = bia;
        this.weight = weight;
    }
}
