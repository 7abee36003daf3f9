/*
 * Handles the band's replies during binding. It turns the JSON into reply entities and reports
 * bindAuth, bindSuccess or bindFail through mHandler to the single IBindCodeCallBack held by
 * Protocol. A bind request reply either completes binding at once or, when the band asks for an
 * auth code, waits for a later auth reply. Either route to completion runs bindSuccessHandle,
 * which records the device as bound in shared preferences. After that, auth replies are ignored
 * because the bound flag is set. A refusal forces a disconnect and flags ProtocolUtils as refused.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceAuthReply;
import com.solmeza.multi.entity.DeviceBindReply;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;

public class BindPresenter extends BaseRunnable {

    private static BindPresenter instance;

    private BindPresenter() {
    }

    /**
     * The callback may be unset, so each use below checks it for null again when the posted task
     * runs.
     */
    private IBindCodeCallBack getIBindCodeCallBack() {
        return Protocol.getInstance().getIBindCodeCallBack();
    }

    public static synchronized BindPresenter getInstance() {
        if (instance == null)
            instance = new BindPresenter();
        return instance;
    }

    /**
     * 请求绑定设备
     */
    public void requestBindDeviceReply(final String protocolData) {
        // Empty input returns without any callback, unlike a failure code, which reports bindFail.
        if (TextUtils.isEmpty(protocolData)) {
            return;
        }

        final DeviceBindReply replyData = GsonUtil.analysisJsonToObject(protocolData,
                DeviceBindReply.class);

        // Records that the band answered the bind command, whatever the result code.
        BleSharedPreferences.getInstance().setBindCmdRequestResult(true);
        BleSharedPreferences.getInstance().getBindCmdRequestResult();

        // Return code 0 means accepted. For example, auth_length 4 leads to bindAuth and waits for
        // bindAuthReply, while auth_length 0 binds at once. Any nonzero code reports bindFail.
        if (replyData.getBind_ret_code() == 0) {
            boolean bindAuthCode = replyData.getAuth_length() != 0;
            BleSharedPreferences.getInstance().setBindCode(bindAuthCode);
            //需要授权码则进入绑定认证流程，否则直接绑定成功
            if (bindAuthCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (getIBindCodeCallBack() != null)
                            getIBindCodeCallBack().bindAuth();
                    }
                });
            } else {
                // Preferences are updated before the success callback is posted, so listeners
                // already see the device as bound.
                bindSuccessHandle();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null)
                            getIBindCodeCallBack().bindSuccess();
                    }
                });
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getIBindCodeCallBack() != null)
                        getIBindCodeCallBack().bindFail();
                }
            });

        }


    }

    /**
     * 过度绑定验证
     */
    public void bindAuthReply(String protocolData) {

        if (TextUtils.isEmpty(protocolData)) {
            return;
        }
        DeviceAuthReply replyData = GsonUtil.analysisJsonToObject(protocolData,
                DeviceAuthReply.class);
        // Once the device is bound, the reply is read but has no effect: no preference changes and
        // no callback.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            //绑定认证已连接过无需判断回复结果
            int auth_ret_code = replyData.getAuth_ret_code();

        } else {
            // Success also allows later connections through setIsCanConnect(true), and a failure
            // code sets it to false.
            if (replyData.getAuth_ret_code() == 0) {
                bindSuccessHandle();

                BleSharedPreferences.getInstance().setIsCanConnect(true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null)
                            getIBindCodeCallBack().bindSuccess();
                    }
                });
            } else {
                BleSharedPreferences.getInstance().setIsCanConnect(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null)
                            getIBindCodeCallBack().bindFail();
                    }
                });
            }

        }

    }

    /**
     * 绑定拒绝处理
     */
    public void bindRefuseReply() {
        //强制断开
        BleManager.getInstance().disconnectBluethoothConnection();
        // The link is dropped first, then the refusal is marked on ProtocolUtils.
        ProtocolUtils.getInstance().isRefused = true;
    }

    /**
     * 绑定成功处理流程
     */
    private void bindSuccessHandle() {
        // The bound MAC must be stored before addUserDeivce runs, because that call reads the
        // address back from preferences rather than from BleManager.
        ProtocolUtils.getInstance().resetOffset();
        BleSharedPreferences.getInstance().setIsBind(true);
        BleSharedPreferences.getInstance().setBindDeviceAddr(BleManager.getInstance().getMac());
        BleSharedPreferences.getInstance().setIsFirst(false);
        ProtocolUtils.getInstance().addUserDeivce(BleSharedPreferences.getInstance().getBindDeviceAddr());//保存设备
        BleSharedPreferences.getInstance().setIsBindRemoveHande(true);

    }

}
