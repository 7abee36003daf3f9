package com.landicorp.robert.comm.link;

/** Reassembles incoming link frames. AddPack returns 0 when a message is complete. */
public interface IToolUnPack {
    int AddPack(CommPackage pack);

    byte[] UnPackData();
}
