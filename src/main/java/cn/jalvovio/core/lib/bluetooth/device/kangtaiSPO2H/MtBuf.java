/*
 * Runs a Bluetooth exchange with a device that stores SpO2 records and pedometer data. Each chunk
 * passed to write is parsed by the pack manager's arrangeMessage, and the returned code picks the
 * next command. That command is sent from a new background thread after a 500 ms delay. Along the
 * way the class sets status text in mDeviceData, mDayData and mMinData, appends readable SpO2
 * records to mAllData, and reports the last SpO2 record of each batch to the callback as JSON.
 * setPersionInfo must be called before the device asks for pedometer settings (code 2), because
 * height and weight are read inside that delayed thread. read drains the static m_buf, and
 * saveAsString appends text to a file on external storage.
 */
package cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H;

import android.os.Environment;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.DeviceDataPedometerJar;
import com.contec.cms50dj_jar.DevicePackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MtBuf {
    /**
     * Static and replaced by every constructor, so read and Count on any instance use the vector
     * of the newest instance.
     */
    public static Vector<Integer> m_buf;
    private DevicePackManager m_DevicePackManager = new DevicePackManager();

    private static final String TAG = "com.testBlueTooth.Mtbuf";
    private String mDeviceData;
    private String mDayData;
    private String mMinData;
    private DataCallBack mDataCallBack;

    /**
     * Grows with every SpO2 record handled in write; no shown code resets it.
     */
    private String mAllData = "";

    public MtBuf() {
        m_buf = new Vector<Integer>();
    }

    public synchronized int Count() {
        return m_buf.size();
    }

    /**
     * Moves up to inbuf.length values from the front of m_buf into inbuf and returns how many were
     * moved. Example: with 5 queued values, a 3-slot inbuf takes 3 and 2 stay queued, while an
     * 8-slot inbuf takes all 5, returns 5 and leaves slots 5 to 7 untouched.
     */
    public synchronized int read(int[] inbuf) {
        int rc = 0;
        if (inbuf.length <= m_buf.size()) {
            for (int i = 0; i < inbuf.length; i++)
                inbuf[i] = (int) m_buf.get(i);
            rc = inbuf.length;
            // Index 0 is removed each time because the remaining elements shift down after every
            // removal.
            for (int i = 0; i < rc; i++)
                m_buf.remove(0);
        } else {
            if (inbuf.length > m_buf.size()) {
                for (int i = 0; i < m_buf.size(); i++)
                    inbuf[i] = (int) m_buf.get(i);
                rc = m_buf.size();
                for (int i = 0; i < rc; i++)
                    m_buf.remove(0);
            }
        }
        return rc;
    }

    public void saveAsString(String data) {
        // The folder sits under the external storage root and is created if it is missing.
        String rootfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contec";
        File folder = new File(rootfolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStreamWriter fout;
        try {
            // The true flag opens the file in append mode, so each call adds to the end of the
            // file. The writer uses the platform default charset. Errors are printed and not
            // rethrown.
            fout = new OutputStreamWriter(new FileOutputStream(folder + "/Cmssxt_Data.txt", true));

            fout.write(data);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int height = 0;
    private int weight = 0;

    /**
     * Kept as ints and turned into strings only when the code 2 command is built.
     */
    public void setPersionInfo(int height, int weight) {
        this.height = height;
        this.weight = weight;
    }

    public void setmDataCallBack(DataCallBack dataCallBack) {
        this.mDataCallBack = dataCallBack;
    }

    int mSettimeCount = 0;

    /**
     * Synchronized for parsing and state, but most commands are written later by separate threads.
     * The call returns before anything is sent, and exceptions from those writes are only printed.
     * mmOutStream is captured by the anonymous threads, so it must stay effectively final.
     */
    public synchronized void write(byte[] outbuf, int inlen, OutputStream mmOutStream) throws Exception {
        int rc = m_DevicePackManager.arrangeMessage(outbuf, inlen);

        switch (rc) {
            // 校正设备时间
            case 1:
                // The device clock is corrected 500 ms later on a new thread, so the caller is not
                // blocked.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.correctionDateTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 设置计步器的身高体重等信息
            case 2:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            // Height and weight are read when this line runs, so values set during
                            // the 500 ms delay are used. The other arguments are fixed.
                            mmOutStream.write(DeviceCommand.setPedometerInfo(height + "", weight + "", 0, 24, 10000, 1, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 血氧无数据
            case 4:
                // With no SpO2 data, the exchange moves straight on to the daily pedometer
                // request.
                mDeviceData = "血氧无数据";
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dayPedometerDataCommand());// 获取运动数据
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 血氧有数据
            case 5: {
                // 获取血氧信息
                m_DevicePackManager.getDeviceData50dj();
                String data = "" + m_DevicePackManager.getDeviceData50dj();
                // Each record holds at least 8 signed bytes: year, month, day, hour, minute,
                // second, SpO2 and pulse. mAllData appends them as signed values. The JSON masks
                // only the pulse to 0..255, so a pulse byte of 0x96 is written as -106 in the text
                // but as 150 in the JSON.
                for (int i = 0; i < m_DevicePackManager.getDeviceData50dj().getmSp02DataList().size(); i++) {
                    byte year = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[0]; // 年
                    byte month = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[1]; // 月
                    byte day = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[2]; // 日
                    byte hour = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[3]; // 时
                    byte fen = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[4]; // 分
                    byte miao = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[5]; // 秒
                    byte xuetong = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[6];    //血氧
                    byte maibo = ((byte[]) m_DevicePackManager.getDeviceData50dj().getmSp02DataList().get(i))[7];
                    mAllData = mAllData +
                            "时间" + "\n"
                            + year + "年"
                            + month + "月"
                            + day + "日"
                            + hour + "时"
                            + fen + "分"
                            + miao + "秒"
                            + "\n" + "血氧" + xuetong
                            + "脉率" + maibo
                            + "\n";
                    // Only the last record in the list is sent to the callback.
                    if (m_DevicePackManager.getDeviceData50dj().getmSp02DataList().size() - 1 == i) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceType", 9);
                            jsonObject.put("spO2", xuetong);
                            jsonObject.put("heartRate", maibo & 0xFF);
                            BleLog.e(TAG, "onResultDataChanged " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mDataCallBack != null)
                            mDataCallBack.getData(jsonObject.toString());

                    }
                }

                // Once the records are handled, the daily pedometer data is requested, as in the
                // no-data case.
                mDeviceData = "血氧有数据";
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dayPedometerDataCommand());// 获取运动数据
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
            break;
            // 请求上传成功
            case 6:
                // Confirms to the device that its upload was received.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dataUploadSuccessCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 请求每天计步数据
            case 7:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dayPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // Codes 8, 9 and 20 all send the same get-data command after the delay.
            case 8:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 9:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 每天计步数据成功应答
            case 10:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dayPedometerDataSuccessCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 请求每天计步数据
            case 11:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.dayPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 每天计步器有数据
            case 12:
                // Requests the five-minute data on a new thread, then walks the daily list on this
                // thread, so the parsing runs while that command is pending.
                mDayData = "每天计步器有数据，请求数据";
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.minPedometerDataCommand());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                //分别解析出时间、步数、目标卡路里、卡路里
                DeviceDataPedometerJar mDeviceDataPedometers = m_DevicePackManager.getM_DeviceDataPedometers();
                // Each entry holds a date in bytes 0 to 2, then steps, target calories and
                // calories as high/low byte pairs. The pairs are joined as high<<8 | low without
                // masking: 0x01, 0x2C give 300, but a low byte of 0x80 is sign-extended and 0x00,
                // 0x80 give -128.
                for (int i = 0; i < mDeviceDataPedometers.getmPedometerDataDayList().size(); i++) {
                    byte[] bytes = (byte[]) mDeviceDataPedometers.getmPedometerDataDayList().get(i);
                    String time = bytes[0] + "年" + bytes[1] + "月" + bytes[2] + "日";
                    String bushu = "====步数：" + (int) ((bytes[3] << 8) | bytes[4]);
                    String aim = "====目标卡路里：" + (int) ((bytes[5] << 8) | bytes[6]);
                    String kalu = "====卡路里：" + (int) ((bytes[7] << 8) | bytes[8]);
                }
                break;
            // 请求每五分钟数据
            case 13:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 每五分钟数据上传成功应答
            case 14:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.minPedometerDataSuccessCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 请求每五分钟数据
            case 15:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 每五分钟有数据
            case 16:
                // Hands the raw chunk to the pedometer object to parse; no command is sent for
                // this code.
                mMinData = "每五分钟有数据，请求数据";
                m_DevicePackManager.getM_DeviceDataPedometers().getmPedometerDataMinList();
                m_DevicePackManager.getM_DeviceDataPedometers().getMinString(outbuf);
                break;

            // 全天计步器无数据
            case 17:
                // With no daily data, the five-minute data is still requested next.
                this.mDayData = "全天计步器无数据";

                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // 全天每五分钟无数据
            case 18:
                // No command is sent here, so the exchange stops at this code unless the device
                // sends more.
                this.mMinData = "全天每五分钟无数据";
                if (mDeviceData == "血氧无数据") {
                    String mData = this.mDayData;
                }
                break;
            case 20:
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            mmOutStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // Unlisted codes send nothing.
            default:
                break;
        }
    }
}
