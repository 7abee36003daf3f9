package com.solmeza.multi.dfu;

import com.solmeza.multi.util.ProtocolBaseCallBack;

/**
 * ProtocalCallBack with empty methods for the DFU tasks; the same as {@link ProtocolBaseCallBack}.
 */
public class BaseDfuProtocolCallBack extends ProtocolBaseCallBack {
}
