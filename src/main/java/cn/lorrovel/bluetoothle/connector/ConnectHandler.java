/*
 * Runs the connect and retry loop for one AutoDeviceConnector on its Looper thread, reading and
 * writing the owner's fields directly. MSG_CONNECT makes one attempt: it connects straight to
 * tryingDevice through a cached DeviceConnector or starts a scan for tryingAddress, and after
 * three direct attempts it switches to scanning. MSG_TIMEOUT restarts the loop from zero unless
 * the link is up. startTrying, scheduleRetry and resetTrying set up the loop state held in trying
 * and tryCount.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

class ConnectHandler extends Handler{
    private static final int MSG_CONNECT = 1;
    private static final int MSG_TIMEOUT = 2;
    final AutoDeviceConnector owner;

    /**
     * True while an attempt or scan started by MSG_CONNECT is under way.
     */
    boolean trying = false;

    /**
     * Attempts since the last reset; also the input to tryTimeStrategy.
     */
    int tryCount;

    ConnectHandler(AutoDeviceConnector owner) {
        // super() binds the handler to the constructing thread's Looper.
        super();
        this.owner = owner;
    }

    public void startTrying(){
        // Any pending retry or timeout is dropped before the new attempt is posted.
        resetTrying();
        sendEmptyMessage(MSG_CONNECT);
    }

    public void scheduleTimeout(long delay){
        // Earlier timeouts are not removed here; MSG_CONNECT removes all pending ones when it
        // runs.
        sendEmptyMessageDelayed(MSG_TIMEOUT,delay);
    }

    public void scheduleRetry() {
        trying=false;
        removeCallbacksAndMessages(null);
        // Unlike resetTrying, this keeps tryCount, so delays grow with each attempt; for example,
        // after the fourth attempt BackoffTryStrategy gives 60 s.
        sendEmptyMessageDelayed(MSG_CONNECT,
                owner.tryTimeStrategy.nextTryTimes(tryCount));
    }

    public void resetTrying(){
        this.removeCallbacksAndMessages(null);
        tryCount=0;
        trying=false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_CONNECT:
                // Once an attempt runs, a timeout left from an earlier scan or from resetTryTimes
                // is no longer needed.
                removeMessages(MSG_TIMEOUT);
                // With Bluetooth off, the attempt is dropped without being counted and nothing is
                // rescheduled here.
                if (!BluetoothLeApp.isBluetoothOn()) {
                    return;
                }
                tryCount++;
                trying=true;
                // tryCount reaches 4 on the fourth attempt, so a device that failed three direct
                // connects is then looked up by scanning its address.
                if(owner.tryingDevice!=null&&tryCount>3){
                    //多次尝试不能连接,转为扫描地址
                    owner.tryingAddress=owner.tryingDevice.getAddress();
                    owner.tryingDevice=null;
                }

                if(owner.tryingDevice!=null){
                    // A connector already bound to the same address is reused; any other connector
                    // is detached and closed.
                    boolean reconnect=true;
                    if(owner.deviceConnector!=null){
                        BluetoothDevice bluetoothDevice=owner.deviceConnector.getBluetoothDevice();
                        if(bluetoothDevice!=null&&bluetoothDevice.getAddress().equals
                                (owner.tryingDevice.getAddress()))
                            reconnect=false;
                    }
                    DeviceConnector connector=owner.deviceConnector;
                    if(reconnect){
                        if(connector!=null){
                            connector.setOnOperationListener(null);
                            connector.setOnConnectListener(null);
                            connector.close();
                        }
                        // The cache returns the existing connector for this address or builds a
                        // new one.
                        owner.deviceConnector= DeviceConnectorCache.getConnector(owner.context,owner.tryingDevice);
                        // Copies the owner's per-state callback flags so that needCallback changes
                        // apply to this connector.
                        for(int i = 0; i< owner.callbackEnabled.length; i++){
                            owner.deviceConnector.needCallback(i, owner.callbackEnabled[i]);
                        }
                        owner.deviceConnector.setOnConnectListener(owner.innerConnectListener);
                        owner.deviceConnector.setOnOperationListener(owner.operationListener);
                    }else{
                        // A reused connector is closed before it connects again.
                        connector.close();
                    }
                    // The connect starts after a 500 ms delay.
                    owner.deviceConnector.connectDelayed(500);
                }else if(!TextUtils.isEmpty(owner.tryingAddress)){
                    boolean scanSuccess=false;
                    // A scan that is already running counts as not started, so only the timeout
                    // below is armed.
                    if(owner.scanner!=null&&!owner.scanner.isScanning())
                        scanSuccess=owner.scanner.start();
                    if(!scanSuccess){
                        BluetoothLeApp.isDebugEnable();
                        //安排下次获取
                        scheduleTimeout(150000);
                    }
                }else{
                    // With neither a device nor an address there is nothing to try.
                    trying=false;
                }
                break;
            case MSG_TIMEOUT:
                removeMessages(MSG_TIMEOUT);
                if(owner.deviceConnector!=null){
                    ConnectState connectState=owner.deviceConnector.getConnectState();
                    // CONNECTED or SERVICES_DISCOVERED means the link is up, so the timeout does
                    // nothing.
                    if(connectState==ConnectState.CONNECTED||connectState==ConnectState.SERVICES_DISCOVERED)
                        return;
                }
                // Otherwise the loop starts again with tryCount reset to 0.
                startTrying();
                break;

        }

    }
}
