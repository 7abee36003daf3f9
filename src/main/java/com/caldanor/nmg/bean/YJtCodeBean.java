package com.caldanor.nmg.bean;

/**
 * Reply of the inquiry/code services; item is the code (or message) text.
 */
public class YJtCodeBean extends ResponseBean {
}
