package com.evmero.protocol.model.enums;

/**
 * Display language of the watch.
 */
public enum ELanguage {
    CHINA, ENGLISH, UNKONW
}
