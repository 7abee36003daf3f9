package com.solmeza.multi.entity;

/**
 * Menstrual cycle setting sent with JSON_SET_MENSTRUATION; on_off 0xAA on, 0x55 off.
 */
public class Menstrual {
    /**
     * Holds the raw wire code, not a boolean; only 0xAA and 0x55 have a meaning.
     */
    public int on_off;

    @Override
    public String toString() {
        return "Menstrual [on_off=" + on_off + "]";
    }
}
