// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// one element of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    abstract TIMElem copy();
}
