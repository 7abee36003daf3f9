package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H.MtBuf;

import java.io.OutputStream;

/**
 * Kangtai (Contec CMS50D-J) oximeter over classic Bluetooth; the protocol is in
 * kangtaiSPO2H.MtBuf, which reports the last SpO2 record as {"deviceType":9,"spO2","heartRate"}.
 * The person's height and weight go to the oximeter's pedometer.
 */
public class KangTaiSPO2HSdkInfo extends SppDeviceInfo {

    private String deviceName = "SpO2";
    private final MtBuf mtBuf = new MtBuf();

    public KangTaiSPO2HSdkInfo(Context context) {
        this(context, null);
    }

    public KangTaiSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        // MtBuf reports each decoded reading to getData of this instance.
        mtBuf.setmDataCallBack(this);
    }

    @Override
    public void setUserData(PersonBean personBean) {
        super.setUserData(personBean);
        // A null person leaves whatever height and weight MtBuf had before.
        if (personBean != null) {
            mtBuf.setPersionInfo(personBean.getHeight(), personBean.getWeight());
        }
    }

    @Override
    protected void handleBytes(byte[] buffer, int length, OutputStream out) throws Exception {
        // Runs on the read thread with the shared read buffer. MtBuf sends its answers to the
        // device through out.
        mtBuf.write(buffer, length, out);
    }
}
