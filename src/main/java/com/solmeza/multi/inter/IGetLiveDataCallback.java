package com.solmeza.multi.inter;

/**
 * Listener for live data requests, registered through ProtocolUtils.setiGetLiveDataCallback.
 */
public interface IGetLiveDataCallback {
}
