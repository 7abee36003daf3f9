/*
 * Shared base for presenters. It holds the ProtocolUtils singleton and its context, a Gson
 * instance for turning command objects into JSON, and a status check to run before sending.
 * sendCmd serialises a command object to JSON bytes, writes them through Protocol under the given
 * command number and returns Protocol's result.
 */
package com.solmeza.multi.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.SPUtils;

public class BasePresenter {
    /**
     * 成功回调
     */
    public static int SUCCESS = 0;

    /**
     * 蓝牙未打开
     */
    public static int BLUETOOTH_NOT_OPEN = -1;

    /**
     * 设备未连接
     */
    public static int DEVICE_NOT_CONNECT = -2;

    /**
     * 手机不支持蓝牙功能
     */
    public static int DEVICE_NO_BLUEETOOTH = -3;

    protected Gson gson = new Gson();

    protected Context context;
    protected ProtocolUtils protocolUtils;

    /**
     * The context is read from ProtocolUtils once, at construction, and is not refreshed here.
     */
    public BasePresenter() {
        protocolUtils = ProtocolUtils.getInstance();
        context = protocolUtils.getContext();
    }

    protected int sendCmd(Object objCmd, int cmd) {
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(objCmd)), cmd);
    }

    protected void remove(String BindDeviceAddr) {
        SPUtils.remove(BindDeviceAddr);

    }

    /**
     * 判断是否可以发送数据给固件
     */
    public int isAvailable() {

        // Bluetooth being off is checked before the connection, so when both fail the caller gets
        // BLUETOOTH_NOT_OPEN. DEVICE_NO_BLUEETOOTH is never returned here.
        boolean isOpen = BleScanTool.getInstance().isBluetoothOpen();
        if (!isOpen) {

            return BLUETOOTH_NOT_OPEN;
        }

        boolean deviceConnected = BleManager.getInstance().isDeviceConnected();
        if (!deviceConnected) {

            return DEVICE_NOT_CONNECT;
        }

        return SUCCESS;
    }

    /**
     * 获取绑定id
     */
    public long getBindId() {
        return ProtocolUtils.getInstance().getBindId();
    }

}
