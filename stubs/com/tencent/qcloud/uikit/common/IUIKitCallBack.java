// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// result callback of TUIKit calls.
package com.tencent.qcloud.uikit.common;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
