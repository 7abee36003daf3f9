package com.solmeza.multi.util;

/**
 * Category of a diagnostic message passed to ProtocolUtils.showMessage.
 */
public enum MessageType {
    /**
     * Ordinals shift if constants are inserted before existing ones.
     */
    TYPE_COMMON,
    TYPE_BLUETHOOTH_CONNECT,
    TYPE_BLETHOOTH_RECEIVE_SEND_LOG,
    TYPE_SYS_EVT,
    TYPE_SYNC_HEALTH,
    TYPE_SWITCH_DATA
}
