// Stand-in for the input class of the Holtek body-fat library (vendor jar, obfuscated, not served):
// one measurement: sex (1 male), height cm, weight kg, age, and the impedances (ohm) the scale
// measured: e, f, g, h, i.
package com.holtek.libHTBodyfat;

public class HTBodyBasicInfo {
    public final int sex;
    public final int height;
    public final double weight;
    public final int age;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;

    public HTBodyBasicInfo(int sex, int height, double weight, int age) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
    }
}
