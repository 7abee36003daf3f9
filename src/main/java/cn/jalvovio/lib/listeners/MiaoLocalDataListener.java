package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.SportBean;

/**
 * Step data counted by the phone itself.
 */
public interface MiaoLocalDataListener {

    /**
     * The steps are counted by the phone, not read from a device.
     */
    void onLocalDataResponse(SportBean sportBean);

    void onError(int errorCode, String errorMsg);
}
