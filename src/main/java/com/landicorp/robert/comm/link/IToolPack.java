package com.landicorp.robert.comm.link;

/** Splits outgoing data into link frames. */
public interface IToolPack {
    int PackData(byte frameType, byte[] data);

    CommPackage GetPackByIndex(int index);
}
