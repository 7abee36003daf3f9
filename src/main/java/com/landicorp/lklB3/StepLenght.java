package com.landicorp.lklB3;

/**
 * Walk and run step lengths in centimetres.
 */
public class StepLenght {
    public int walk;
    public int run;
}
