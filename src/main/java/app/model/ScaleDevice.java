/*
 * Describes a connectable scale found by scanning. isAcceptable decides from the model table and
 * the connect-other setting in ScaleCache whether a scan result is usable, and updateFromScan
 * fills identity, signal, model, measurement-method and type fields from it. Until updateFromScan
 * runs, name, modelId and type keep their defaults. The parcel constructor and writeToParcel keep
 * the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble.log.BleLogger;
import app.ble.scan2.ScaleBleUtils;
import app.scale.ScaleCache;

import com.dravanex.qnble.scanner.ScanResult2;
import com.yolanda.health.qnblesdk.constant.SupportedDevices;

public class ScaleDevice implements Parcelable {

    public static final Creator<ScaleDevice> CREATOR = new Creator<ScaleDevice>() {
        @Override
        public ScaleDevice createFromParcel(Parcel source) {
            return new ScaleDevice(source);
        }

        @Override
        public ScaleDevice[] newArray(int size) {
            return new ScaleDevice[size];
        }
    };
    private String macAddress;
    private String name = "Scale";
    private String deviceName;
    private int rssi;
    private boolean unitChangeSupported;
    private String modelId = "0000";
    private int measureCode;
    private int type = 100;

    /**
     * Package-private, so code outside app.model cannot call it.
     */
    ScaleDevice() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; change both together.
     */
    protected ScaleDevice(Parcel in) {
        this.macAddress = in.readString();
        this.name = in.readString();
        this.deviceName = in.readString();
        this.rssi = in.readInt();
        this.unitChangeSupported = in.readByte() != 0;
        this.modelId = in.readString();
        this.measureCode = in.readInt();
        this.type = in.readInt();
    }

    int getMeasureCode() {
        return measureCode;
    }

    /**
     * Overwrites every field from the scan and returns this for chaining; name and measureCode
     * both come from the cached model entry for the decoded internal model id.
     */
    public ScaleDevice updateFromScan(ScanResult2 scanResult) {
        this.macAddress = scanResult.getMac();
        this.modelId = ScaleBleUtils.decodeInternalModel(scanResult);
        this.name = ScaleCache.findModel(this.modelId).getModel();
        String ble = scanResult.getDevice().getName();
        // Falls back to the advertised local name when the system device reports no name.
        this.deviceName = ble == null ? scanResult.getLocalName() : ble;
        this.rssi = scanResult.getRssi();
        this.unitChangeSupported = ScaleBleUtils.isPairable(scanResult.getScanRecord());
        this.measureCode = ScaleCache.findModel(modelId).getMethod();
        this.type = ScaleBleUtils.identifyScaleType(scanResult);
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelId() {
        return modelId;
    }

    /**
     * Any device whose decoded model is in the cached table is accepted. An unknown model is
     * accepted only when connect-other is 1 and the broadcast name is in the supported name list;
     * e.g. an unknown model with connect-other 0 fails the second check, and one with
     * connect-other 1 but an unlisted name fails the first.
     */
    public boolean isAcceptable(ScanResult2 scanResult) {
        String broadcastName = scanResult.getBroadcastName();
        String modeId = ScaleBleUtils.decodeInternalModel(scanResult);
        boolean isSupposeDevice = SupportedDevices.scaleNames.contains(broadcastName);
        boolean connectOther = ScaleCache.connectOther == 1;
        boolean containsModel = ScaleCache.containsModel(modeId);
        if (!containsModel && connectOther && !isSupposeDevice) {
            BleLogger.warn(
                    "QNBleDevice", "能连接其他设备，且扫描的设备不包含在设备信息表中，也不是公司的设备：" + broadcastName + scanResult.getMac() + ";defaultModel:" + modeId);
            return false;
        }
        if (!connectOther && !containsModel) {
            BleLogger.warn("QNBleDevice", "不能连接其他设备，且扫描的设备不包含在设备信息表中：" + scanResult.getMac() + ";defaultModel:" + modeId);
            return false;
        }
        return true;
    }

    public String getName() {
        return name;
    }

    public boolean isUnitChangeSupported() {
        return unitChangeSupported;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddress);
        dest.writeString(this.name);
        dest.writeString(this.deviceName);
        dest.writeInt(this.rssi);
        dest.writeByte(this.unitChangeSupported ? (byte) 1 : (byte) 0);
        dest.writeString(this.modelId);
        dest.writeInt(this.measureCode);
        dest.writeInt(this.type);
    }
}
