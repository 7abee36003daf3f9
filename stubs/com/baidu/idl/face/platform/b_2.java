// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// b_2 is the shrunk FaceSDKManager: c() = getInstance, b() = getFaceConfig, f(config) = setFaceConfig.
package com.baidu.idl.face.platform;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private FaceConfig faceConfig = new FaceConfig();

    public static b_2 c() {
        return INSTANCE;
    }

    public FaceConfig b() {
        return faceConfig;
    }

    public void f(FaceConfig config) {
        if (config != null) {
            faceConfig = config;
        }
    }
}
