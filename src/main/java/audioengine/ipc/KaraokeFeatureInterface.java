/*
 * Client side of a binder interface with three calls: init with a save path, queryStatus and
 * setParameter. asInterface returns the same-process implementation if one is registered under the
 * descriptor, otherwise a proxy. Each proxy method obtains two pooled parcels and writes the
 * descriptor token, then its arguments in order. It then transacts with a fixed code, rethrows any
 * remote exception and reads an int result where the call has one. The argument order and the
 * codes must match the receiving side exactly.
 */
package audioengine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KaraokeFeatureInterface extends IInterface {
    int queryStatus(boolean z) throws RemoteException;

    int setParameter(String str, int i) throws RemoteException;

    void init(String saveFilePath) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract  class KaraokeFeatureStub extends Binder implements KaraokeFeatureInterface {
        private static final String DESCRIPTOR = "com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature";

        private static class KaraokeFeatureProxy implements KaraokeFeatureInterface {
            private IBinder remote;

            KaraokeFeatureProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(String saveFilePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(saveFilePath);
                    // Code 5 selects init; the call has no return value, so only the exception
                    // slot of the reply is read.
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryStatus(boolean alreadyStarted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag travels as an int, 1 for true and 0 for false, and must be read
                    // back the same way on the other side.
                    _data.writeInt(alreadyStarted ? 1 : 0);
                    // Code 2 selects queryStatus; the int read from the reply is returned
                    // unchanged.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setParameter(String key, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(value);
                    // Code 4 selects setParameter; the key is written before the value, so the
                    // receiver must read the string first.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Casts an IBinder object into a KaraokeFeatureInterface,
         * generating a proxy if needed.
         */
        public static KaraokeFeatureInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder object lives in this process and was attached under
            // this same descriptor.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof KaraokeFeatureInterface)) {
                return new KaraokeFeatureProxy(binder);
            }
            return (KaraokeFeatureInterface) iin;
        }
    }
}
