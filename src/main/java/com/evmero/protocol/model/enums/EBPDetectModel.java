package com.evmero.protocol.model.enums;

/**
 * Blood-pressure measuring mode of the device: the general model or the user's private (calibrated) model.
 */
public enum EBPDetectModel {
    /**
     * BPModelOprate maps byte 3 equal to 1 to PRIVATE and any other value to PUBLIC; PUBLIC is
     * also the default for frames shorter than 6 bytes.
     */
    DETECT_MODEL_PUBLIC, DETECT_MODEL_PRIVATE
}
