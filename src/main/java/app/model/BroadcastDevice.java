/*
 * Holds the state of a scale that is read only from its advertising packets. handleBroadcast is
 * the entry point: handleScan classifies the scan by type code, copies identity fields from the
 * scan in updateFromScan, then decodes the raw record with either the extended or the short layout
 * to fill unit, weight, completion, measurement code and resistance. Each decode also replaces the
 * shared ScaleConfigHolder config with a new one carrying only the server type mapped from the
 * decoded unit. The object is Parcelable so it can be passed between Android components.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.ble.scan2.ConvertUtils;
import app.ble.scan2.ScaleBleUtils;
import app.scale.ScaleCache;
import app.scale.holder.ModelMapper;
import app.scale.holder.ScaleConfigHolder;

import com.dravanex.qnble.scanner.ScanResult2;

public class BroadcastDevice implements Parcelable {

    public static final Creator<BroadcastDevice> CREATOR = new Creator<BroadcastDevice>() {
        @Override
        public BroadcastDevice createFromParcel(Parcel source) {
            return new BroadcastDevice(source);
        }

        @Override
        public BroadcastDevice[] newArray(int size) {
            return new BroadcastDevice[size];
        }
    };
    private Context context;
    private final String tag = BroadcastDevice.class.getSimpleName();

    private String mac;
    private String name;
    private String modeId;
    private String bluetoothName;
    private int rssi;
    private Boolean supportUnitChange;
    private int unit;
    private double weight;
    private boolean complete;
    private int measureCode;
    private int resistance;
    private ScanResult2 scanResult;


    public BroadcastDevice() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a change to either method must be
     * mirrored in the other.
     */
    protected BroadcastDevice(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
        this.modeId = in.readString();
        this.bluetoothName = in.readString();
        this.rssi = in.readInt();
        this.supportUnitChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.unit = in.readInt();
        this.weight = in.readDouble();
        this.complete = in.readByte() != 0;
        this.measureCode = in.readInt();
    }

    /**
     * Divides the raw value by j, then keeps dividing by 10 until the result is at most 250; e.g.
     * raw 6543 over 100 gives 65.43, while raw 30000 gives 300 and then 30.0.
     */
    private double normalizeWeight(int i, double j) {
        double d = i / j;
        while (d > 250) {
            d /= 10;
        }
        return d;
    }

    /**
     * Type codes 120 and 121 use the extended layout and differ only in the unit-change flag; 122
     * uses the short layout and returns early so the extended parse is skipped; any other code
     * leaves the object untouched.
     */
    private void handleScan(ScanResult2 scanResult) {
        byte[] scanRecord = scanResult.getScanRecord().getBytes();
        int scaleType = ScaleBleUtils.identifyScaleType(scanResult);
        if (scaleType == 120) {
            updateFromScan(scanResult, false);
        } else if (scaleType == 121) {
            updateFromScan(scanResult, true);
        } else if (scaleType == 122) {
            updateFromScan(scanResult, false);
            parseShort(scanRecord);
            return;
        } else {
            return;
        }
        parseExtended(scanRecord);
    }

    private void updateFromScan(ScanResult2 scanResult, boolean unit) {
        // The display name comes from the cached model entry for the decoded internal model id,
        // and the Bluetooth name falls back to the advertised local name when the device reports
        // none.
        this.scanResult = scanResult;
        this.mac = scanResult.getMac();
        this.modeId = ScaleBleUtils.decodeInternalModel(scanResult);
        this.name = ScaleCache.findModel(this.modeId).getModel();
        String ble = scanResult.getDevice().getName();
        this.bluetoothName = ble == null ? scanResult.getLocalName() : ble;
        this.rssi = scanResult.getRssi();
        this.supportUnitChange = unit;
    }

    private void parseExtended(byte[] record) {
        // Records shorter than 31 bytes are ignored, leaving earlier values in place, because
        // bytes up to index 30 are read.
        if (record.length < 31) {
            return;
        }
        // Byte 20 packs the completion flag in bit 0 and the unit in bits 1 and 2; e.g. 0x05 means
        // complete with unit 2, and 0x01 means complete with unit 0, which becomes 1.
        int executed = ((record[20] & 1) == 1) ? 1 : 0;
        this.unit = (record[20] >> 1) & 3;
        if (this.unit == 0) {
            this.unit = 1;
        }
        // Replaces the shared config with a fresh DeviceConfig whose fields other than server type
        // keep their defaults.
        DeviceConfig config = new DeviceConfig();
        config.setServerType(ModelMapper.mapServerType(this.unit));
        ScaleConfigHolder.getInstance().setScaleConfig(config);
        int weightRaw = ConvertUtils.toUnsignedShort(record[22], record[21]);
        int resistanceValue = ConvertUtils.toUnsignedShort(record[24], record[23]);
        this.weight = normalizeWeight(weightRaw, 100d);
        // Measurement code and resistance change only on a completed reading; an incomplete one
        // keeps the earlier values.
        if (executed != 0) {
            this.complete = true;
            this.measureCode = ConvertUtils.toUnsignedShort(record[29], record[30]);
            this.resistance = resistanceValue;
        } else {
            this.complete = false;
        }
    }

    private void parseShort(byte[] record) {
        // Records shorter than 17 bytes are ignored and keep earlier values.
        if (record.length < 17) {
            return;
        }
        // Taken as a signed byte, so stored values above 127 read as negative.
        this.resistance = record[7];
        byte flag = record[10];
        // Same bit layout as the extended record, taken from byte 10: bit 0 is completion, bits 1
        // and 2 the unit, with 0 mapped to 1.
        this.unit = (record[10] >> 1) & 3;
        if (this.unit == 0) {
            this.unit = 1;
        }
        DeviceConfig config = new DeviceConfig();
        config.setServerType(ModelMapper.mapServerType(this.unit));
        ScaleConfigHolder.getInstance().setScaleConfig(config);
        int executed = ((flag & 1) == 1) ? 1 : 0;
        int weightRaw = ConvertUtils.toUnsignedShort(record[5], record[6]);
        this.weight = normalizeWeight(weightRaw, 100d);
        if (executed != 0) {
            this.complete = true;
            // Measurement code comes from byte 4, again only on a completed reading.
            this.measureCode = record[4];
        } else {
            this.complete = false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the context and decodes the scan into this object, overwriting whatever fields the
     * matched layout sets.
     */
    public void handleBroadcast(Context context, ScanResult2 scanResult) {
        this.context = context;
        handleScan(scanResult);
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QNBleBroadcastDevice{");
        sb.append(", mac='").append(mac).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", modeId='").append(modeId).append('\'');
        sb.append(", bluetoothName='").append(bluetoothName).append('\'');
        sb.append(", RSSI=").append(rssi);
        sb.append(", supportUnitChange=").append(supportUnitChange);
        sb.append(", unit=").append(unit);
        sb.append(", weight=").append(weight);
        sb.append(", isComplete=").append(complete);
        sb.append(", measureCode=").append(measureCode);
        sb.append(", resistanceValue=").append(resistance);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.name);
        dest.writeString(this.modeId);
        dest.writeString(this.bluetoothName);
        dest.writeInt(this.rssi);
        dest.writeValue(this.supportUnitChange);
        dest.writeInt(this.unit);
        dest.writeDouble(this.weight);
        dest.writeByte(this.complete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.measureCode);
    }
}
