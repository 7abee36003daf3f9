/*
 * Plain holder of the user and measurement values that callers hand to an IHandle through
 * initData. Every field starts null and is stored exactly as given, with no checking or
 * conversion, so callers must supply text already in the form the receiver expects.
 */
package com.briririo.blesdk.business.bean;

/**
 * User data sent with a body-fat measurement. All values are Strings as the server takes them.
 */
public class RequestData {
    private String userid;
    private String height;// cm
    private String age;
    private String gender;
    private String mac;
    private String weight;
    private String bia;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBia() {
        return bia;
    }

    public void setBia(String bia) {
        this.bia = bia;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, so in logs an unset field shows as 'null' and
        // can be told apart from an empty string, which shows as ''.
        return "RequestData{userid='" + userid + "', height='" + height + "', age='" + age + "', gender='" + gender
                + "', mac='" + mac + "', weight='" + weight + "', bia='" + bia + "'}";
    }
}
