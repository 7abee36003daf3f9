package com.solmeza.multi.entity;

/**
 * Menstrual cycle reminder sent with JSON_SET_MENSTRUATION_REMIND.
 */
public class MenstrualRemind {
}
