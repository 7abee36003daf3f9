/*
 * Binds a RealsilDfu to the remote DFU service. On connect it wraps the binder, stores the
 * interface on the dfu and registers the dfu's callback stub under the RealsilDfu class name. On
 * disconnect it unregisters the stub and clears the interface. In both cases the listener, if
 * present, is told of the new state last.
 */
package com.realsil.android.blehub.dfu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class DfuServiceConnection implements ServiceConnection
{
    final RealsilDfu dfu;

    DfuServiceConnection(RealsilDfu dfu)
    {
        this.dfu = dfu;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        this.dfu.dfuInterface = RealsilDfuStub.asInterface(binder);

        try
        {
            if (this.dfu.dfuInterface != null)
            {
                this.dfu.dfuInterface.registerCallback(RealsilDfu.class.getName(), this.dfu.callbackStub);
            }
        }
        catch (RemoteException e)
        {
        }

        if (this.dfu.listener != null)
        {
            this.dfu.listener.onServiceConnectionStateChange(true, this.dfu);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        try
        {
            if (this.dfu.dfuInterface != null)
            {
                this.dfu.dfuInterface.unregisterCallback(RealsilDfu.class.getName(), this.dfu.callbackStub);
            }
        }
        catch (RemoteException e)
        {
        }

        this.dfu.dfuInterface = null;
        if (this.dfu.listener != null)
        {
            this.dfu.listener.onServiceConnectionStateChange(false, null);
        }

    }
}
