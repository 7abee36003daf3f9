package com.landicorp.robert.comm.link;

/** Numbering and size state shared by packing and unpacking. */
public interface IToolPackContext {
    void ResetContext();

    void SetPackSize(int size);

    void SetPackNum(short number);

    short GetPackNum();
}
