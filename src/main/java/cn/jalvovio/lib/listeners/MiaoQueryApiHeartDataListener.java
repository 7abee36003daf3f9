package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.HeartListBean;

/**
 * One page of heart rate records stored on the platform.
 */
public interface MiaoQueryApiHeartDataListener {

    /**
     * One page, sized by page_No and page_Size of fetchApiDeviceHeartData.
     */
    void onApiDataResponse(HeartListBean heartListBean);

    void onError(int errorCode, String errorMsg);
}
