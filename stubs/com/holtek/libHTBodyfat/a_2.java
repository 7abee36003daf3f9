// Stand-in for com.holtek.libHTBodyfat.a_2 (Holtek body-fat library, vendor jar, obfuscated, not
// served): the input of one measurement: sex (1 male), height cm, weight kg, age, and the
// impedances (ohm) the scale measured: e, f, h, i.
package com.holtek.libHTBodyfat;

public class a_2 {
    public final int sex;
    public final int height;
    public final double weight;
    public final int age;
    public int e;
    public int f;
    public int h;
    public int i;

    public a_2(int sex, int height, double weight, int age) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
    }
}
