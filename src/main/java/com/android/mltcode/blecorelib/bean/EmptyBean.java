package com.android.mltcode.blecorelib.bean;

/**
 * Empty bean
 */
public class EmptyBean {

}
