// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// message element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Custom
}
