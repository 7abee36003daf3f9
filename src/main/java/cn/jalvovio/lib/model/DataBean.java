package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * Marker of a measurement bean (blood pressure, glucose, temperature, weight, heart rate, ...)
 * that a device or the platform delivers; see BleDeviceDataBean in cn.jalvovio.core.lib.model.
 */
public interface DataBean extends Parcelable {
}
