// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// the outcome reported to a detect / liveness activity.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Detect_NoFace,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
