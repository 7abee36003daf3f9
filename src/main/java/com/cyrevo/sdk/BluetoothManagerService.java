/*
 * Runs the Bluetooth session for a connected device. connectBT picks a BLE or SPP connector by
 * exact device name and hands it to the shared CmdQueue. The connector reports back through
 * innerBTListener. Incoming frames go to processData, which checks each frame, answers some
 * commands by writing a reply, passes parsed results to dataListener and lets the queue move on to
 * its next command. Listener callbacks are posted to handler so they run on its looper, and init
 * must have set dataListener before frames arrive, since processData uses it without a null check.
 */
package com.cyrevo.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;
import com.cyrevo.sdk.bt.le.LeBluetoothConnector;
import com.cyrevo.sdk.bt.spp.SppBluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;
import com.cyrevo.sdk.cmd.Cmd15_09;
import com.cyrevo.sdk.cmd.Cmd1C;
import com.cyrevo.sdk.cmd.Cmd1D;
import com.cyrevo.sdk.cmd.Cmd1E;
import com.cyrevo.sdk.cmd.Cmd1F;
import com.cyrevo.sdk.cmd.Cmd20;
import com.cyrevo.sdk.cmd.Cmd21_01;
import com.cyrevo.sdk.cmd.Cmd21_02;
import com.cyrevo.sdk.cmd.Cmd22;

public class BluetoothManagerService extends Service {
    /**
     * connectBT compares the passed name against these two constants with equals, so the match is
     * exact and case-sensitive; any other name is rejected.
     */
    public static final String HARD_NAME_01 = "cyrevo hs 01";
    public static final String HARD_NAME_02 = "cyrevo hs 02";
    private static final String TAG = "BluetoothManagerService";
    private final IBinder binder = new LocalBinder();
    private BodyInfo bodyinfo = new BodyInfo();
    /**
     * Bound to the looper of the thread that constructs the service, so every posted listener
     * callback runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private BTStatusListener btStatusListener;
    private IDataListener dataListener;
    private BluetoothConnector connector;
    /**
     * The queue is a process-wide singleton, so its state outlives any one connection; connectBT
     * and disconnectBT reset it.
     */
    CmdQueue cmdQueue = CmdQueue.getInstance();

    private InnerBTListener innerBTListener = new InnerBTListenerImpl();
    /**
     * Address of the last connect attempt; starts empty and is never cleared, which is why the
     * same-address shortcut in connectBT also checks isConnected.
     */
    private String connectedAddress = "";
    /**
     * Relays connector events. Status events are reposted to handler, and btStatusListener is
     * checked for null only when the runnable runs, because removeListeners may clear it after
     * posting.
     */
    private class InnerBTListenerImpl implements InnerBTListener {
        @Override
        public void connectFailed(String hardName, String address) {
            String.format("连接失败:%s,%s", hardName, address);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onConnectFailed();
                    }
                }
            });
        }

        @Override
        public void connectStart(String hardName, String address) {
            String.format("开始连接:%s,%s", hardName, address);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onConnectStart();
                    }
                }
            });
        }

        @Override
        public void connectSuccess(final String hardName, final String address) {
            String.format("连接成功:%s,%s", hardName, address);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onConnectSuccess(hardName, address);
                    }
                }
            });
        }

        @Override
        public void connecting(String hardName, String address) {
            String.format("正在连接:%s,%s", hardName, address);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onConnecting();
                    }
                }
            });
        }

        @Override
        public void disconnected(String hardName, String address) {
            String.format("断开连接:%s,%s", hardName, address);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onDisconnected();
                    }
                }
            });
        }

        @Override
        public void notificationData(String hardName, byte[] buffer) {
            String.format("接收到数据:%s,%s", hardName, HexUtils.byte2HexLog(buffer));
            // A BTNotReadyException from a reply write stops processData at that point. Later
            // steps for that frame, such as notifying the listener or releasing the queue, are
            // then skipped.
            try{
                processData(buffer);
            }catch(BTNotReadyException e){
                e.printStackTrace();
            }

    }

        @Override
        public void readWriteStatus(final boolean isCanRead, final boolean isCanWrite) {
            String.format("是否可读取：%s,是否可写入：%s", isCanRead, isCanWrite);
            // Delayed by 500 ms rather than posted at once, so the status reaches the listener
            // half a second after the connector reports it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(btStatusListener != null){
                        btStatusListener.onReadWriteStatus(isCanRead, isCanWrite);
                    }
                }
            }, 500);

        }

        @Override
        public void writeDataSuccess(String hardName, byte[] buffer) {
            String.format("写数据成功:%s,%s", hardName, HexUtils.byte2HexLog(buffer));
        }

        @Override
        public void writeDateFailed(String hardName, byte[] buffer) {
            String.format("写数据失败:%s,%s", hardName, HexUtils.byte2HexLog(buffer));
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * As checked here, byte 1 holds the total frame length and byte 3 the command; for example, a
     * 6-byte array passes only if values[1] == 6. Frames that fail the check are dropped. Null or
     * empty input is ignored silently, and unknown commands fall through with no effect.
     */
    private void processData(final byte[] values) throws BTNotReadyException{
        if(values != null && values.length != 0) {
            if(values.length >= 4 && values.length == values[1]) {
                final byte cmd = values[3];
                // Parsing happens inside the posted runnable on the handler's thread, while the
                // queue is released at once, before the listener has run.
                if(cmd == (byte)0x15) {
                    final Cmd15_09 cmd15_09 = new Cmd15_09();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                dataListener.onScaleUser((Byte)cmd15_09.s2a(values, cmd));
                        }
                    });
                    cmdQueue.notifySendCmd();
                } else if(cmd == (byte)0x21 && values.length > 5) {
                    if(values[5] == 1) {
                        bodyinfo.emtpy();
                        ACmd<BodyInfo> cmd20 = new Cmd21_01();
                        cmd20.s2a(values, bodyinfo);
                        write(cmd20.a2s());
                    } else if(values[5] == 2) {
                        ACmd<BodyInfo> cmd21 = new Cmd21_02();
                        cmd21.s2a(values, bodyinfo);
                        write(cmd21.a2s());

                        // The runnable reads the bodyinfo field when it runs. Since the field is
                        // never reassigned, it sees whatever that one object holds at that moment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataListener.onNotificationBodyInfo(bodyinfo);
                            }
                        });
                        cmdQueue.notifySendCmd();
                    }
                } else if(cmd == (byte)0x20) {
                    final Cmd20.Cmd20Values values1 = new Cmd20.Cmd20Values();
                    ACmd<Cmd20.Cmd20Values> cmd20 = new Cmd20();
                    cmd20.s2a(values, values1);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListener.onNotificationWeight(values1.stableFlag, values1.weight);
                        }
                    });

                    write(cmd20.a2s());
                } else if(cmd == 0x1d) {

                    final Cmd1D cmd1D = new Cmd1D();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        dataListener.onReadHardwareID((String)cmd1D.s2a(values, ""));

                        }
                    });

                    cmdQueue.notifySendCmd();
                } else if(cmd == 0x1c) {

                    final Cmd1C cmd1C = new Cmd1C();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListener.onSetHardwareId((Byte)cmd1C.s2a(values, cmd));
                        }
                    });

                    cmdQueue.notifySendCmd();
                } else if(cmd == 0x1f) {

                    final Cmd1F cmd1F = new Cmd1F();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListener.onResetHardwareId((Byte)cmd1F.s2a(values, cmd));
                        }
                    });

                    cmdQueue.notifySendCmd();
                } else if(cmd == 0x1e) {
                    final Cmd1E cmd1E = new Cmd1E();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListener.onReadHardwareSoftVar((Byte)cmd1E.s2a(values, cmd));
                        }
                    });

                    cmdQueue.notifySendCmd();
                } else if(cmd == 0x22) {

                    // Answered only with a new Cmd22 reply; nothing reaches the listener.
                    Cmd22 cmd22 = new Cmd22();
                    write(cmd22.a2s());

                    cmdQueue.notifySendCmd();
                }
            }else {
                String.format("接收到错误的数据:%s", HexUtils.byte2HexLog(values));
            }
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in this package, such as BluetoothSDKBase, can reach the
         * service through the binder.
         */
        BluetoothManagerService getService() {
            return BluetoothManagerService.this;
        }
    }

    /**
     * Either returns true or throws, so callers never see false; a failed write surfaces as
     * BTNotReadyException.
     */
    private boolean write(byte[] buffer)throws BTNotReadyException{
        boolean ret = connector.write(buffer);
        if(!ret)throw new BTNotReadyException();
        return ret;
    }


    /**
     * 连接蓝牙
     */
    protected boolean connectBT(String hardWareName, String address) {
        // Same address and still connected: there is no reconnect. The status listener is told
        // synchronously, not through handler, that reading and writing are available, and true is
        // returned.
        if(connectedAddress.equals(address) && isConnected()){
            if(btStatusListener != null) {
                btStatusListener.onReadWriteStatus(true, true);
            }
            return true;
        }

        // Any existing link is dropped and pending commands are cleared before a connector is
        // chosen. This happens even when the name below is then rejected and false is returned.
        if(isConnected()) {
            disconnectBT();
        }
        cmdQueue.resetState();

        // HARD_NAME_01 selects LeBluetoothConnector, which needs the application context;
        // HARD_NAME_02 selects SppBluetoothConnector.
        if(hardWareName != null && hardWareName.equals(HARD_NAME_01)) {
            String.format("使用低耗蓝牙连接到设备：%s[%s]", hardWareName, address);
            connector = new LeBluetoothConnector(getApplicationContext(), innerBTListener);
        } else if(hardWareName != null && hardWareName.equals(HARD_NAME_02)) {
            connector = new SppBluetoothConnector( innerBTListener);
            String.format("使用SPP蓝牙连接到设备：%s[%s]", hardWareName, address);
        } else {
            return false;
        }
        // True here means only that the attempt was started; the outcome arrives later through
        // innerBTListener. The queue receives the new connector only after connect has been
        // called.
        connector.connect(address, false);
        connectedAddress = address;
        cmdQueue.setConnector(connector);

        return true;
    }

    /**
     * 断开蓝牙
     */
    public void disconnectBT() {
        String.format("disconnectBt:%s", isConnected());

        // Does nothing when not connected, so pending commands are kept in that case. When
        // connected, the queue is cleared first so that no queued command goes out on the closing
        // link.
        if(isConnected()){
            cmdQueue.resetState();
            connector.disconnect();
        }
    }



    /**
    * 设置回调接口
    */

    protected void init(BTStatusListener btStatusListener, IDataListener dataListener) {
        // dataListener is dereferenced unchecked in processData's runnables, so it must be set
        // here before any frame arrives.
        this.btStatusListener = btStatusListener;
        this.dataListener = dataListener;
    }

    public boolean isConnected(){
        if(connector != null){
            return connector.isConnected();
        }else{
            return false;
        }
    }


    /**
     * 清除回调接口的引用
     */
    public void removeListeners(){
        // Only the status listener is cleared; dataListener keeps its reference.
        btStatusListener = null;
    }

    public boolean readHardwareID()throws BTNotReadyException {
        // The command is queued for CmdQueue to send after its interval. True means only that it
        // was queued, never that it was sent or acknowledged, and the declared exception is not
        // thrown here.
        Cmd1D cmd1D = new Cmd1D();
        cmdQueue.addCmd(cmd1D);
        return true;
    }

    public boolean setHardwareID(String hardwareID) throws BTNotReadyException {
        Cmd1C cmd = new Cmd1C();
        cmd.setId(hardwareID);
        cmdQueue.addCmd(cmd);
        return true;
    }

    public boolean resetHardWareId() throws BTNotReadyException {
        Cmd1F cmd = new Cmd1F();
        cmdQueue.addCmd(cmd);
        return true;
    }

    public boolean readHardwareSoftVar() throws BTNotReadyException {
        Cmd1E cmd = new Cmd1E();
        cmdQueue.addCmd(cmd);
        return true;
    }



    public boolean weighVisitor(int userNo, int flag, int userSex)throws BTNotReadyException{
        // userSex is passed through to Cmd15_09 unchanged; the two helpers below pass 0 and 1.
        Cmd15_09 cmd = new Cmd15_09();
        cmd.setValues(userNo, flag, userSex);
        cmdQueue.addCmd(cmd);
        return true;
    }

    public boolean weightVisitorMan(int userNo, int flag)throws BTNotReadyException{

        return weighVisitor(userNo, flag, 0);
    }

    public boolean weightVisitorWoman(int userNo, int flag)throws BTNotReadyException{
        return weighVisitor(userNo, flag, 1);
    }
}
