package sdk.ble.scale.decoder;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Base of the scale frame decoders: holds the scale and user being measured, the listener, the
 * measuring state and the scale's calibration offsets, and builds the measurement objects.
 */
public abstract class MeasureProcessor {
    /**
     * Bound to the main looper, so whatever is posted through it runs on the UI thread, whichever
     * thread decodes.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Device device;
    protected BleUser user;
    protected ScaleMeasureListener measureListener;
    /** Measuring state; 1 = connected, waiting for the scale's device information. */
    protected int state = 1;
    /**
     * Zero until a decoder sets them.
     */
    protected int offsetA;
    protected int offsetB;

    /**
     * The scale as the decoders see it; DeviceInfo2 carries the MAC in its name, the model in its
     * address, the scale type in its code and the measurement method in its level.
     */
    public static class Device {
        private final DeviceInfo2 info;

        public Device(DeviceInfo2 info) {
            // A null DeviceInfo2 becomes an empty one, so the getters always have an object to
            // read; what they return may still be unset.
            this.info = info != null ? info : new DeviceInfo2();
        }

        public String getMac() {
            return info.getName();
        }

        public String getModel() {
            return info.getAddress();
        }

        public int getType() {
            return info.getCode();
        }

        public int getMethod() {
            return info.getLevel();
        }
    }

    public MeasureProcessor(DeviceInfo2 device, BleUser user, ScaleMeasureListener listener) {
        this.device = new Device(device);
        this.user = user;
        this.measureListener = listener;
    }

    /** Decodes one frame (GATT notification or advertising data) from the scale. */
    public abstract void decodeFrame(byte[] frame);

    /**
     * Null or empty data never reaches decodeFrame, so decoders can assume at least one byte.
     */
    public void decode(byte[] data) {
        if (data != null && data.length > 0) {
            decodeFrame(data);
        }
    }

    public void updateScale(DeviceInfo2 scale) {
        // Replaces the wrapper; a null scale gives empty info, as in the constructor.
        this.device = new Device(scale);
    }

    public void updateUser(BleUser user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    /**
     * Repeated states are dropped, so the listener hears each change once. Without a listener the
     * state still changes.
     */
    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (measureListener != null) {
            measureListener.setState(newState);
        }
    }

    /** Raw scale units to kilograms, rounded to 0.01 kg. */
    protected double convertWeight(int raw, double scale) {
        // A scale of 0 or less gives 0 rather than dividing by it. Example: raw 12345 at scale
        // 1000 gives 12.35, since halves round up.
        if (scale <= 0) {
            return 0;
        }
        return Math.round(raw / scale * 100) / 100.0;
    }

    protected BleScaleData buildScaleData(double weight, long time, int resistance, int resistance500, boolean stabilized) {
        return new BleScaleData(weight, time, resistance, resistance500, stabilized);
    }

    /**
     * user is a parameter rather than this.user, so a caller can attach another user to the data.
     */
    protected ScaleMeasuredBean buildMeasuredBean(BleScaleData data, BleUser user) {
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user);
        return bean;
    }
}
