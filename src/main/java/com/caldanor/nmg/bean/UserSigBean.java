package com.caldanor.nmg.bean;

/**
 * Reply of the IM signature service; item is the user signature.
 */
public class UserSigBean extends ResponseBean {
}
