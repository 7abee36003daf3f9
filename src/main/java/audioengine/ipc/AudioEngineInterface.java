/*
 * Client side of a binder interface with two calls, init and checkFeature. asInterface turns an
 * IBinder into a usable object. If the binder lives in this process it returns the local
 * implementation. Otherwise it returns a proxy that packs each call into a Parcel, sends it with
 * transact and reads the reply. Both sides must agree on the descriptor string and the transaction
 * codes.
 */
package audioengine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AudioEngineInterface extends IInterface {
    void init(String str, String str2) throws RemoteException;

    boolean checkFeature(int i) throws RemoteException;

    public static abstract  class AudioEngineStub extends Binder implements AudioEngineInterface {
        /**
         * Interface token written first in every request; the receiving side checks it, and
         * queryLocalInterface uses it to find a same-process implementation.
         */
        private static final String DESCRIPTOR = "com.huawei.multimedia.audioengine.IHwAudioEngine";

        private static class AudioEngineProxy implements AudioEngineInterface {
            private IBinder remote;

            AudioEngineProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(String packagePath, String rootPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AudioEngineStub.DESCRIPTOR);
                    data.writeString(packagePath);
                    data.writeString(rootPath);
                    // Transaction code 3 selects init on the remote side; flags 0 makes the call
                    // synchronous, so it blocks until the reply is filled.
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkFeature(int featrue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AudioEngineStub.DESCRIPTOR);
                    data.writeInt(featrue);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean comes back as an int, and any nonzero value means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static AudioEngineInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement this interface is treated like a remote
            // binder and wrapped in a proxy.
            if (iin == null || !(iin instanceof AudioEngineInterface)) {
                return new AudioEngineProxy(binder);
            }
            return (AudioEngineInterface) iin;
        }
    }

}
