package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * Measurements of a device measured through startPortMeasure.
 */
public interface MiaoConnectPortListener {

    <T extends DataBean> void onPortDataResponse(DataTypeEnum dataTypeEnum, T dataBean);

    /**
     * Called without details. Measurements arrive through onPortDataResponse instead.
     */
    void onPortDataErr();
}
