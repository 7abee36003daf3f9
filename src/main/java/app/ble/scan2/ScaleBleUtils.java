/*
 * Sorts BLE scan results into scale kinds and reads model details from their advertising data.
 * identifyScaleType does the core work: it branches on the advertised name, then checks the
 * manufacturer company id, record length and bytes at fixed positions. It returns a numeric kind
 * code, or -1 when nothing matches. decodeInternalModel and isQnScale both call it first and build
 * on its result, while decodeCompanyId and isPairable read the first manufacturer-specific entry
 * directly.
 */
package app.ble.scan2;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dravanex.qnble.scanner.ScanRecord2;
import com.dravanex.qnble.scanner.ScanResult2;

import app.ble.base.log.Logger;
import app.ble.scale.constant.BleUuids;

import java.util.List;

/**
 * 连接工具类
 * 识别设备
 */

public class ScaleBleUtils {
    /**
     * Returns 120 or 121 for the name QN-S3, 122 for OKOK, 123 for Foodiet, and 130 or 100 for
     * other devices that advertise one of the three scale service UUIDs; otherwise it returns -1.
     * A device named QN-S3 that fails its checks returns -1 without going to the service-UUID
     * branch.
     */
    public static int identifyScaleType(ScanResult2 scanResult) {
        String deviceName = scanResult.getDeviceName();
        if (!TextUtils.isEmpty(deviceName) && deviceName.equals("QN-S3")) {

            SparseArray<byte[]> manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData();
            if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                boolean isQnScale = false;
                int companyId = decodeCompanyId(scanResult.getScanRecord());
                // The company id must be 0xffff or 0x01a8; both constants are parsed from hex
                // strings on each call.
                isQnScale = (companyId == Integer.parseInt("ffff", 16)
                        || companyId == Integer.parseInt("01a8", 16));
                if (isQnScale) {
                    byte[] manufacturer = scanResult.getScanRecord().getBytes();
                    // In this branch and in the OKOK and Foodiet branches, the raw advertising
                    // record is examined rather than the manufacturer payload, so offsets count
                    // from the start of the record.
                    if (manufacturer != null && manufacturer.length > 30) {
                        String manuHead = String.format("%02X%02X%02X%02X%02X", manufacturer[0],
                                manufacturer[1], manufacturer[2], manufacturer[3], manufacturer[4]);
                        if (manuHead.equals("0201060609")) {
                            int adData = manufacturer[20];
                            // Bit 7 of record byte 20 picks the kind; the byte is sign-extended,
                            // but masking after the shift still yields that bit, so 0x80 gives 1
                            // and the code 121.
                            boolean b = ((adData >> 7) & 0x01) == 1;
                            return b ? 121 : 120;
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(deviceName) && "OKOK".equals(deviceName)) {
            byte[] manufacturer = scanResult.getScanRecord().getBytes();
            if (manufacturer != null && manufacturer.length > 16) {
                // Record bytes 2 and 3 must read AA75, with case ignored.
                String manuHead = String.format("%02X%02X", manufacturer[2], manufacturer[3]);
                if (manuHead.equalsIgnoreCase("AA75")) {
                    return 122;
                }
            }
        } else if (!TextUtils.isEmpty(deviceName) && "Foodiet".equals(deviceName)) {
            byte[] manufacturer = scanResult.getScanRecord().getBytes();
            if (manufacturer != null && manufacturer.length > 16) {
                String manuHead = String.format("%02X%02X", manufacturer[2], manufacturer[3]);
                if (manuHead.equalsIgnoreCase("AA75")) {
                    return 123;
                }
            }

        } else {
            List<ParcelUuid> parcelUuids = scanResult.getScanRecord().getServiceUuids();
            if (parcelUuids != null && (parcelUuids.contains(new ParcelUuid(BleUuids.SCALE_SERVICE_UUID_ALT))
                    || parcelUuids.contains(new ParcelUuid(BleUuids.SCALE_SERVICE_UUID))
                    || parcelUuids.contains(new ParcelUuid(BleUuids.SCALE_SERVICE_UUID_OTHER)))) {
                SparseArray<byte[]> manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData();
                if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                    boolean isQnScale = false;
                    int companyId = decodeCompanyId(scanResult.getScanRecord());
                    isQnScale = (companyId == Integer.parseInt("ffff", 16)
                            || companyId == Integer.parseInt("01a8", 16));
                    if (isQnScale) {
                        // Only the first manufacturer entry is read; byte 11 equal to 0x30 gives
                        // 130, and a payload of 11 bytes or fewer still counts as 100.
                        byte[] manufacturer = manufacturerSpecificData.valueAt(0);
                        if (manufacturer != null && manufacturer.length > 11) {
                           return  (manufacturer[11] == 0x30) ? 130 : 100;
                        } else {
                            return 100;
                        }

                    }
                }
            } else {
                Logger.debug("ScaleBleUtils", "不是qnScale--scanResult:" + scanResult);
            }

        }

        return -1;
    }

    /**
     * Decodes the company id
     *
     */
    public static int decodeCompanyId(ScanRecord2 record) {
        SparseArray<byte[]> manufacturerSpecificData = record.getManufacturerSpecificData();
        int companyId = 0;
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            // With several manufacturer entries only the key at index 0 is taken; with none, 0 is
            // returned.
            companyId = manufacturerSpecificData.keyAt(0);
            Logger.debug("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(companyId));
        }
        return companyId;
    }

    /**
     * 解析内部型号，非公司设备时返回空字符串
     */
    public static String decodeInternalModel(ScanResult2 scanResult) {
        // The default 0000 is returned for recognised devices whose data is too short for the
        // chosen offsets.
        String internalModel = "0000";
        int type = ScaleBleUtils.identifyScaleType(scanResult);
        if (type != -1) {
            ScanRecord2 scanData = scanResult.getScanRecord();
            if (type == 120 || type == 121) {
                SparseArray<byte[]> manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData();
                if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                    byte[] manufacturer = manufacturerSpecificData.valueAt(0);
                    if (manufacturer != null && manufacturer.length > 16) {
                        // Byte 14 is printed before byte 13, so the higher offset leads the
                        // string; %02X prints each byte as two uppercase hex digits, even when it
                        // is negative.
                        internalModel = String.format("%02X%02X", manufacturer[14], manufacturer[13]);
                    }
                }
            } else if (type == 122 || type == 123) {
                byte[] manufacturer = scanData.getBytes();
                if (manufacturer != null && manufacturer.length > 16) {
                    // Kinds 122 and 123 read offsets 8 and 9 of the raw record instead of the
                    // manufacturer payload.
                    internalModel = String.format("%02X%02X", manufacturer[8], manufacturer[9]);

                }
            } else {
                SparseArray<byte[]> manufacturerSpecificData = scanData.getManufacturerSpecificData();
                if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                    byte[] manufacturer = manufacturerSpecificData.valueAt(0);
                    if (manufacturer != null && manufacturer.length > 1) {
                        // Other kinds take the first two payload bytes in order.
                        internalModel = String.format("%02X%02X", manufacturer[0], manufacturer[1]);
                    }
                }
            }
        } else {
            Logger.warn("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        }
        Logger.debug("ScaleBleUtils", "decodeInternalModel:" + internalModel);
        return internalModel;
    }

    /**
     * 是否可配对
     */
    public static boolean isPairable(ScanRecord2 record) {
        SparseArray<byte[]> manufacturerSpecificData = record.getManufacturerSpecificData();
        boolean isPairable = true;
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            byte[] manufacturer = manufacturerSpecificData.valueAt(0);
            if (manufacturer != null && manufacturer.length > 3) {
                // Only a byte 3 equal to 1 marks a device as not pairable; missing or short data
                // counts as pairable.
                isPairable = manufacturer[3] != 0x01;
            }
        }
        return isPairable;
    }

    /**
     * 是否为qnScale
     */
    public static boolean isQnScale(ScanResult2 ScanResult) {
        // These two names are accepted without looking at the advertising data; any other name
        // falls back to identifyScaleType.
        if (ScanResult.getDeviceName() != null && ("QN-Scale".equals(ScanResult.getDeviceName()) || "QN-Scale1".equals(ScanResult.getDeviceName()))) {
            return true;
        } else {
            return ScaleBleUtils.identifyScaleType(ScanResult) != -1;
        }

    }

}
