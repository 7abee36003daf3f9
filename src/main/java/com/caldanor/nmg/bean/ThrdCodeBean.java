package com.caldanor.nmg.bean;

/**
 * Reply of the token exchange: item is the code handed to a third-party page.
 */
public class ThrdCodeBean extends ResponseBean {
}
