package cn.brisavan.stepcounter.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the step service (TodayStepService) to its clients: the stored day records as a
 * JSON array of {"sportDate": ms, "date_str": "yyyy-MM-dd", "stepNum", "distance"}, and deleting
 * the record of a day. Clients in the same process get the service object itself from
 * Stub.asInterface.
 */
public interface FrameUtil extends IInterface {

    String getStepData() throws RemoteException;

    void deleteStepData(long sportDate) throws RemoteException;

    int getCurrentTimeSportStep() throws RemoteException;

    abstract class Stub extends Binder implements FrameUtil {

        /**
         * Must be the same on both sides, since queryLocalInterface matches on it.
         */
        private static final String DESCRIPTOR = "cn.brisavan.stepcounter.lib.FrameUtil";

        public Stub() {
            // Registers this object, so queryLocalInterface on this binder returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder from the same process yields an object; any other binder gives null, as
         * there is no proxy.
         */
        public static FrameUtil asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FrameUtil) {
                return (FrameUtil) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
