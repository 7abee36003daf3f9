package com.garmetor.wristband.ble.protocol;

/**
 * <pre>
 * Byte 1 (8 bit): GAAAAAAA
 *      1 bit Gender (M: 1, F: 0)
 *      7 bit Age
 * Byte 2 - 3: 9 bit Height, unit: 0.5
 * Byte 3 - 4: 10 bit Weight, unit: 0.5
 * Byte 4: low 5 bit are 0
 * </pre>
 */
public class UserProfileEncoder {

    private boolean male;
    private int age;
    private int height;
    private int weight;

    /**
     * Height and weight are scaled by 10 and then divided by 5, so the encoded units are half
     * steps.
     */
    public UserProfileEncoder(boolean male, int age, int height, int weight) {
        this.male = male;
        this.age = age;
        this.height = height * 10;
        this.weight = weight * 10;
    }

    public byte[] toBytes() {
        byte[] result = new byte[4];

        // For example, a height of 170 becomes 1700, then 340 half units.
        int heightUnit = height / 5;
        int weightUnit = weight / 5;
        // The age must fit 7 bits; a larger value would overwrite the gender bit.
        result[0] = (byte) ((male ? 0x80 : 0x0) | age);
        result[1] = (byte) (heightUnit >> 1);
        result[2] = (byte) ((heightUnit << 7) | (weightUnit >> 3));
        // The low 5 bits of the last byte are always zero.
        result[3] = (byte) ((weightUnit << 5) | 0);

        return result;
    }
}
