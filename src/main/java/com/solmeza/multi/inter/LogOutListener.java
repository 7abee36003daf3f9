package com.solmeza.multi.inter;

/**
 * Listener for the SDK log output, registered through ProtocolUtils.setLogOutListener.
 */
public interface LogOutListener {
}
