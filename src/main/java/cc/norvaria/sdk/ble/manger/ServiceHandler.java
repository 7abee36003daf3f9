/*
 * Hands each request to one BleService method on the main thread, in posting order, because the
 * handler is bound to the main looper. Its only state of its own is the serial from the last bond
 * request, which the automatic-reconnect request reads. All other state lives in the service, and
 * unlisted codes fall to Handler's default handling.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.ScanResult2;

/**
 * Requests from BleManager2 to BleService. what: 10 register the reply messenger, 11 discovery
 * scan (results as 0x6E after 3 s), 12 bond the ScanResult2 in obj, 13 close the connection,
 * 29 automatic reconnect on/off (Boolean obj), and 14..22 the connector controls (14 write serial,
 * 15 pause, 16 enable (arg1 1/0), 17 notify, 18 indicate, 19 command (arg2 opcode, obj data),
 * 20 stop, 21 restart link, 22 set enabled).
 */
final class ServiceHandler extends Handler {
    static final int MSG_REGISTER = 10;
    static final int MSG_SCAN = 11;
    static final int MSG_BOND = 12;
    static final int MSG_CLOSE = 13;
    static final int MSG_WRITE_SN = 14;
    static final int MSG_PAUSE = 15;
    static final int MSG_ENABLE = 16;
    static final int MSG_NOTIFY = 17;
    static final int MSG_INDICATE = 18;
    static final int MSG_COMMAND = 19;
    static final int MSG_STOP = 20;
    static final int MSG_RESTART = 21;
    static final int MSG_SET_ENABLED = 22;
    static final int MSG_AUTO_RECONNECT = 29;

    private final BleService service;
    /**
     * Serial of the device last bonded, the target of the automatic reconnect.
     */
    private String bondedSn;

    private ServiceHandler(BleService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    ServiceHandler(BleService service, byte b) {
        this(service);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REGISTER:
                // Each registration replaces the previous messenger, and a message without replyTo
                // clears it.
                service.clientMessenger = msg.replyTo;
                break;
            case MSG_SCAN:
                // With no adapter the request is dropped and no reply is sent.
                if (service.bluetoothAdapter != null) {
                    service.startScan();
                }
                break;
            case MSG_BOND:
                if (msg.obj instanceof ScanResult2) {
                    // The serial is stored before bonding starts, so it stays the reconnect target
                    // even if this bond does not complete. A later bond request replaces it.
                    bondedSn = ((ScanResult2) msg.obj).getSn();
                    service.bondDevice(msg);
                }
                break;
            case MSG_CLOSE:
                service.closeConnection(msg);
                break;
            case MSG_AUTO_RECONNECT:
                // Only Boolean.TRUE with a known serial starts the target scan. False, null or any
                // other object, or no bond yet, clears targetSn to "". BluetoothStateReceiver
                // reads that as no target, so scanning does not resume when the adapter comes back
                // on.
                if (Boolean.TRUE.equals(msg.obj) && bondedSn != null) {
                    service.startTargetScan(bondedSn);
                } else {
                    service.targetSn = "";
                }
                break;
            case MSG_WRITE_SN:
                service.writeSn(msg);
                break;
            case MSG_PAUSE:
                service.pauseConnector(msg);
                break;
            case MSG_ENABLE:
                // Only arg1 equal to 1 means on; 0, 2 or any other value means off, and the same
                // holds for notify, indicate and set-enabled below.
                service.enableConnector(msg.arg1 == 1);
                break;
            case MSG_NOTIFY:
                service.setConnectorNotify(msg.arg1 == 1);
                break;
            case MSG_INDICATE:
                service.setConnectorIndicate(msg.arg1 == 1);
                break;
            case MSG_COMMAND:
                service.sendCommand(msg);
                break;
            case MSG_STOP:
                service.disconnectConnector();
                break;
            case MSG_RESTART:
                service.cancelConnector();
                break;
            case MSG_SET_ENABLED:
                service.setConnectorEnabled(msg.arg1 == 1);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
