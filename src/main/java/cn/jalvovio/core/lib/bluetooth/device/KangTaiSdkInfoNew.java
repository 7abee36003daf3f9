package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.MtBuf;

import java.io.OutputStream;

/**
 * Kangtai (Contec CONTEC08A) blood pressure monitor over classic Bluetooth; the protocol is in
 * kangtaiBP.MtBuf, which reports the last stored reading as {"deviceType":3,"gaoya","diya",
 * "xinlv"}.
 */
public class KangTaiSdkInfoNew extends SppDeviceInfo {

    private String deviceName = "CONTEC08A";
    private final MtBuf mtBuf = new MtBuf();

    public KangTaiSdkInfoNew(Context context) {
        this(context, null);
    }

    public KangTaiSdkInfoNew(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        // MtBuf reports each decoded reading to getData, which posts it to the main thread.
        mtBuf.setmDataCallBack(this);
    }

    @Override
    protected void handleBytes(byte[] buffer, int length, OutputStream out) throws Exception {
        // Runs on the read thread. MtBuf writes its answers to the device through out.
        mtBuf.write(buffer, length, out);
    }
}
