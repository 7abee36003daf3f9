/*
 * Client-side facade over BluetoothManagerService. bindService binds the service with
 * BIND_AUTO_CREATE, and when the binder arrives the service is fetched through LocalBinder and
 * given the listeners held here. Each operation forwards to the service and returns false while
 * the service reference is null, that is, before the connection arrives or after unbinding.
 * Callers must therefore wait for the binding before connectBT or a command can succeed.
 */
package com.cyrevo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BluetoothSDKBase {
    private static final String TAG = "BluetoothSDKBase";
    protected BluetoothManagerService bluetoothManagerService;
    private Context context;
    private BTStatusListener btStatusListener;
    private IDataListener dataListener;
    private boolean bound;
    /**
     * Casting to LocalBinder to fetch the service works only while the service runs in this same
     * process.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service)
        {
            bluetoothManagerService = ((BluetoothManagerService.LocalBinder)service).getService();
            bluetoothManagerService.init(btStatusListener, dataListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Runs when the service goes away unexpectedly. The reference is cleared so that the
            // wrappers return false from then on.
            bluetoothManagerService.disconnectBT();
            bluetoothManagerService = null;
        }
    };

    public BluetoothSDKBase(Context context, BTStatusListener btStatusListener, IDataListener dataListener) {
        // Only the application context is kept, so the binding does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.btStatusListener = btStatusListener;
        this.dataListener = dataListener;
    }

    public boolean bindService() {
        Intent localIntent = new Intent(context, BluetoothManagerService.class);
        // bound is set even when bindService returns false, so unBindService will still call
        // unbindService.
        boolean bool = context.bindService(localIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
        return bool;
    }

    public boolean connectBT(String hardWareName, String address) {
        // False here means either that the service is not bound yet or that the service rejected
        // the name.
        return (bluetoothManagerService != null) && bluetoothManagerService.connectBT(hardWareName, address);
    }

    public void disconnectBT() {
        if(bluetoothManagerService != null){
            bluetoothManagerService.disconnectBT();
        }
    }

    public boolean isConnectedBT(){
        return bluetoothManagerService != null && bluetoothManagerService.isConnected();
    }

    public boolean readHardwareID()throws BTNotReadyException {
        // The service's command methods always return true, so false from these wrappers only
        // means that the service is not bound yet.
        return (bluetoothManagerService != null) && bluetoothManagerService.readHardwareID();
    }

    public boolean setHardwareID(String hardwareID) throws BTNotReadyException {
        return (bluetoothManagerService != null) && bluetoothManagerService.setHardwareID(hardwareID);
    }

    public boolean resetHardWareId() throws BTNotReadyException {
        return (bluetoothManagerService != null) && bluetoothManagerService.resetHardWareId();
    }

    public boolean readHardwareSoftVar() throws BTNotReadyException {
        return (bluetoothManagerService != null) && bluetoothManagerService.readHardwareSoftVar();
    }

    /**
     * Releases the binding. The service is only told to disconnect if the connection has already
     * arrived; calling this twice or before binding does nothing further.
     */
    public void unBindService()
    {
        if (bluetoothManagerService != null) {
            bluetoothManagerService.disconnectBT();
            bluetoothManagerService.removeListeners();
        }
        if (bound) {
            bound = false;
            context.unbindService(serviceConnection);
        }
        bluetoothManagerService = null;
    }



    public boolean weighVisitor(int userNo, int flag, int userSex)throws BTNotReadyException{
        return (bluetoothManagerService != null) && bluetoothManagerService.weighVisitor(userNo, flag, userSex);
    }

    public boolean weightVisitorMan(int userNo, int flag)throws BTNotReadyException{
        return (bluetoothManagerService != null) && bluetoothManagerService.weightVisitorMan(userNo, flag);
    }

    public boolean weightVisitorWoman(int userNo, int flag)throws BTNotReadyException{
        return (bluetoothManagerService != null) && bluetoothManagerService.weightVisitorWoman(userNo, flag);
    }


}
