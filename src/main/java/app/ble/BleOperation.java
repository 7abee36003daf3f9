/*
 * Base class for device operations. write sends a byte command to a connected device through the
 * inuker BluetoothClient, and logs the command's action name and hex form first. The on* hooks are
 * empty defaults that subclasses override to react to connection, service readiness,
 * notifications, reads and replies. setContext stores the Context that subclasses may use, and
 * OperatorFactory sets it on every operation it returns.
 */
package app.ble;

import android.content.Context;

import com.inuker.bluetooth.library.j.k.BleWriteResponse;

import app.ble.callback.BleEventListener;
import app.ble.model.data.PersonInfoData;
import app.data.HexUtils2;
import app.watch.param.SixIntHolder;
import app.watch.protocol.BleConstants;
import app.watch.protocol.OperateCodeMapper;

public abstract class BleOperation {
    protected Context context;

    /**
     * Returns 0 on every call, whatever the write's outcome. That outcome reaches the caller only
     * through connectStatusListener.
     */
    public int write(byte[] value, com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener) {
        com.inuker.bluetooth.library.m.BluetoothLog.d( "onWrite,action="+ OperateCodeMapper.getActionName(BleConstants.notifyCharUuid,value)+",value="+ HexUtils2.bytesToHex(value));
        java.util.UUID serviceUUID = BleConstants.writeCharUuid;
        java.util.UUID notifyServiceUUID = BleConstants.readCharUuid;
        // The UUID from writeCharUuid goes in the library call's service position, and the one
        // from readCharUuid goes in its characteristic position.
        iBleGatt.write(mUuid,
                serviceUUID,
                notifyServiceUUID,
                value,
                connectStatusListener);
        return 0;
    }

    /**
     * Empty default; each subclass overrides only the hooks it needs.
     */
    public void onConnect(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener) {
    }

    public void onDisconnect(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener) {
    }

    public void onServiceReady(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener) {
    }

    public void onResponse(final byte[] value, final BleEventListener listener) {
    }

    public void onReceive(byte[] value) {
    }

    public void onRead(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener) {
    }


    public void onNotify(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse notifyStatusListener, String serviceUUID, boolean enable, SixIntHolder value) {
    }

    public void onRequest(com.inuker.bluetooth.library.BluetoothClient iBleGatt, String mUuid, BleWriteResponse connectStatusListener, final PersonInfoData info) {

    }


    public void setContext(Context context) {
        this.context = context;
    }
}
