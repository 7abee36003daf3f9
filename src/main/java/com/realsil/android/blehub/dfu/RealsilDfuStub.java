/*
 * Binder-side dispatch for the DFU interface. The constructor attaches this object under the
 * interface descriptor, asInterface gives callers either that local object or a remote proxy, and
 * onTransact decodes incoming transactions and calls the abstract methods an implementation
 * supplies. Each transaction code maps to one method: it checks the descriptor, reads the
 * arguments in a fixed order, writes an empty exception header and then the result, with booleans
 * sent as int 1 or 0.
 */
package com.realsil.android.blehub.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RealsilDfuStub extends Binder implements IRealsilDfu
{
    public RealsilDfuStub()
    {
        // Registering the descriptor lets queryLocalInterface on this binder return the object
        // itself, which asInterface uses to skip the proxy within the same process.
        this.attachInterface(this, "com.realsil.android.blehub.dfu.IRealsilDfu");
    }

    public static IRealsilDfu asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        else
        {
            IInterface localInterface = binder.queryLocalInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
            if (localInterface != null && localInterface instanceof IRealsilDfu)
            {
                return (IRealsilDfu) localInterface;
            }
            // A binder with no matching local interface is wrapped in RealsilDfuProxy, so calls
            // travel as transactions handled by onTransact.
            return new RealsilDfuProxy(binder);
        }
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // flag starts false and only code 4 sets it, so a zero int there turns version checking
        // off.
        boolean flag = false;
        boolean result;
        switch (code)
        {
            default:
                // Codes other than those listed fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            // INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.realsil.android.blehub.dfu.IRealsilDfu");
                return true;
            case 10:
                // enforceInterface rejects a parcel that does not carry the same descriptor. The
                // name string is read before the callback binder, so the sender must write them in
                // that order.
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                this.unregisterCallback(data.readString(), RealsilDfuCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                this.registerCallback(data.readString(), RealsilDfuCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int workMode = this.getWorkMode();
                reply.writeNoException();
                reply.writeInt(workMode);
                return true;
            case 7:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                boolean speedControl;
                // setSpeedControl reads an int that means enabled when non-zero, followed by the
                // total speed.
                if (data.readInt() != 0)
                {
                    speedControl = true;
                }
                else
                {
                    speedControl = false;
                }

                int totalSpeed = data.readInt();
                result = this.setSpeedControl(speedControl, totalSpeed);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 6:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                result = this.setWorkMode(data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 5:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int otaState = this.getCurrentOtaState();
                reply.writeNoException();
                reply.writeInt(otaState);
                return true;
            case 4:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                if (data.readInt() != 0)
                {
                    flag = true;
                }

                result = this.setVersionCheck(flag);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                // createByteArray reads a length-prefixed array, so setSecretKey's 32-byte check
                // sees exactly the size the sender wrote.
                result = this.setSecretKey(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                result = this.isWorking();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 1:
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                // Java evaluates arguments left to right, so the three strings are read as
                // address, file path and name, in that order.
                result = this.start(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
        }
    }
}
