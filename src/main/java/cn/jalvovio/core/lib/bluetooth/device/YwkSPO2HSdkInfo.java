/*
 * Reads SpO2, heart rate and sport totals from a band through the BandService SDK rather than raw
 * GATT calls, behind the DeviceInfo interface. A connect request initializes the SDK and scans for
 * a device whose name contains the configured name and whose MAC equals the configured MAC. It
 * then takes a PIN from the device's serial number, connects, and authenticates after a delay
 * posted through bandHandler; on success it starts the measurement and sport-data streams.
 * Readings become JSON strings pushed to the stored IDeviceCallback, while connection progress and
 * failures go to the MMBleGattCallback. A plain scan instead gathers matches in mScanDeviceLists
 * and reports them to the IScanCallback on each discovery and on timeout.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.service.BandService;
import com.cysavia.band.service.IBandService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YwkSPO2HSdkInfo extends DeviceInfo {
    private final String TAG = YwkSPO2HSdkInfo.class.getSimpleName();

    private Context mContext;
    private BandService bandService = null;
    /**
     * Name fragment matched case-insensitively as a substring of each scanned device name;
     * setDeviceName overwrites it.
     */
    private String deviceName = "iCT";
    private String deviceMac = "";
    /**
     * Receives connection progress and failures; it is set only by connectDevice, so the connect
     * path relies on that call having happened first.
     */
    private MMBleGattCallback callback;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    private int bleState = 0;
    private StopRunnable stopRunnable;

    private final long timeoutMillis = 10000;
    private final int BINDEVICE = 10000;

    /**
     * True only while a connect scan is still waiting for its target; StopRunnable reads it to
     * choose between reporting a connect failure and delivering scan results.
     */
    private boolean needNotifyFail = false;
    /**
     * Last values seen for each parameter, kept across measurement batches so every emitted JSON
     * carries both readings, even when the batch updated only one.
     */
    private double spO2 = 0;
    private double heartRate = 0;

    /**
     * Stays true until the SDK's asynchronous validation reports success, so each later
     * initBandSDK call retries initialization until then.
     */
    private boolean neeInitSdk = true;

    public YwkSPO2HSdkInfo(Context mContext) {
        this(mContext, null);
    }

    /**
     * The name and MAC setters run before initBandSDK so both the superclass and the local copies
     * hold the defaults; if Bluetooth is off here, bandService stays null until a later connect or
     * scan call initializes it.
     */
    public YwkSPO2HSdkInfo(Context mContext, MMBluetooth mBluetooth) {
        super(mContext, mBluetooth);
        this.mContext = mContext;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initBandSDK();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object; discovery processing, the scan timeout and the delayed PIN send all
     * run there.
     */
    public Handler bandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only BINDEVICE messages are acted on; any other what value is ignored.
            if (msg.what == BINDEVICE) {
                String pin = (String) msg.obj;
                binDevice(pin);
            }
        }
    };

    /**
     * Authenticates with the band using the given PIN.
     */
    private void binDevice(String pin) {
        try {
            // The authentication result arrives asynchronously; any exception thrown while sending
            // is reported as a connect failure instead.
            bandService.sendWithPwdToBand(pin, new IBandService.PasswordAuthenticationListener() {

                @Override
                public void passwordAuthenticationState(int state) {
                    // State 0 is treated as success: the callback receives connect success and
                    // services discovered in that order, with codes 2 and 3, before streaming
                    // starts.
                    if (state == 0) {
                        BleLog.e(TAG, "passwordAuthenticationState绑定成功！");
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                        connectYwkDevice();
                    } else {
                        BleLog.e(TAG, "passwordAuthenticationState绑定失败！");
                        callback.onConnectFailure(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConnectFailure(null);
        }
    }

    /**
     * The measurement request and the sport request sit in separate try blocks, so an exception
     * from the first still lets the second run.
     */
    private void connectYwkDevice() {
        bleState = 2;
        try {
            bandService.beginMeasuring((short) 7, 0, new IBandService.ICTBandMeasureListener() {

                @Override
                public void measureDatas(List<BodyInfoBean> mBodyInfoBean) {
                    // One JSON is emitted per bean, not per batch; e.g. a batch [id 2 = 72, id 4 =
                    // 98] starting from zeros yields {spO2 0, heartRate 72} and then {spO2 98,
                    // heartRate 72}, and an id-1 bean re-emits the previous values unchanged.
                    for (BodyInfoBean mBodyInfoBeans : mBodyInfoBean) {
                        // parameter id 2 is heart rate, 4 is SpO2
                        if (mBodyInfoBeans.getBodyParID() == 1) {

                        } else if (mBodyInfoBeans.getBodyParID() == 2) {
                            heartRate = mBodyInfoBeans.getBodyParValues();

                        } else if (mBodyInfoBeans.getBodyParID() == 4) {
                            spO2 = mBodyInfoBeans.getBodyParValues();

                        }
                        // deviceType 9 labels these readings for the receiver, separating them
                        // from the sport JSON, which uses type 1.
                        JSONObject parseData = new JSONObject();
                        try {
                            parseData.put("deviceType", 9);
                            parseData.put("spO2", spO2);
                            parseData.put("heartRate", heartRate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        BleLog.e(TAG, "spO2============" + mBodyInfoBeans.getBodyParID());
                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, parseData.toString(), true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bandService.getSportsData(new IBandService.ICTBandSportListener() {

                @Override
                public void receiveSportData(SportBean mSportBean) {
                    // A null sport result is only logged; nothing reaches the device callback.
                    if (mSportBean == null) {
                        BleLog.e(TAG, "\u8bfb\u53d6\u8fd0\u52a8\u6570\u636e\u5931\u8d25");
                    } else {
                        JSONObject parseData = new JSONObject();
                        try {
                            // Carries steps, calorie and distance exactly as the SportBean returns
                            // them, with no unit conversion.
                            parseData.put("deviceType", 1);
                            parseData.put("step", mSportBean.getCrtSteps());
                            parseData.put("calorie", mSportBean.getCalorie());
                            parseData.put("dist", mSportBean.getDistance());
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, parseData.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        BleLog.e(TAG, "\u6b65\u6570\u2014\u2014" + mSportBean.getCrtSteps() + "\n" + "\u8ddd\u79bb\u2014\u2014" + mSportBean.getDistance() + "\n" + "\u5361\u8def\u91cc\u2014\u2014" + mSportBean.getCalorie());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBandSDK() {
        // Initialization needs both a Bluetooth adapter and an enabled radio; otherwise the call
        // does nothing and bandService keeps its previous value.
        if (neeInitSdk && mBluetooth != null && mBluetooth.isEnabled()) {
            bandService = BandService.getInstance();
            bandService.setDEBUG(true);
            if (stopRunnable == null) stopRunnable = new StopRunnable();
            try {
                BandService.getInstance().initWithVendorKey(mContext.getApplicationContext(), "cysavia", new IBandService.ICTBandListener() {
                    @Override
                    public void validateResult(int keyCode) {
                        if (keyCode == 0) {
                            BleLog.e(TAG, "\u521d\u59cb\u5316\u6210\u529f!", 1);
                            // The flag changes inside the SDK callback, so a call arriving before
                            // validation completes may start initialization again.
                            neeInitSdk = false;
                        } else {
                            neeInitSdk = true;
                            BleLog.e(TAG, "\u521d\u59cb\u5316\u5931\u8d25!", 1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * needConnect chooses the mode: true looks for the configured MAC and connects to it, false
     * collects every name match for the scan callback.
     */
    private void scanYwkDevice(boolean needConnect, long timeoutMillis) {
        needNotifyFail = needConnect;
        // Clearing here means each scan reports only devices found during that scan.
        mScanDeviceLists.clear();
        bandHandler.sendEmptyMessage(1);
        // Any previous timeout and any running scan are cancelled first, so one stale timeout
        // cannot end the new scan early or report a false failure.
        bandHandler.removeCallbacks(stopRunnable);
        stopScan();
        try {
            // stop scanning once the timeout has elapsed
            bandHandler.postDelayed(stopRunnable, timeoutMillis);
            bandService.startScanWithICTBandType(new int[]{0}, new IBandService.DiscoveryICTBandListener() {

                @Override
                public void discoveryICTBand(final ICTDeviceScanBean mICTDeviceScanBean) {
                    // Each discovery is handled on bandHandler's thread, the same thread that runs
                    // the timeout, so mScanDeviceLists and needNotifyFail are not touched there
                    // concurrently.
                    bandHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String deviceName = mICTDeviceScanBean.getDeviceName();
                            if (TextUtils.isEmpty(deviceName)) {
                                return;
                            }
                            // Devices with an empty name are skipped above; for the rest, e.g. a
                            // device "iCT-01" matches the default "iCT" because both sides are
                            // lower-cased.
                            if (deviceName.toLowerCase().contains(YwkSPO2HSdkInfo.this.deviceName.toLowerCase())) {
                                String macAddress = mICTDeviceScanBean.getMacAddress();
                                if (needConnect) {
                                    BleLog.e(TAG, "deviceMac=============" + deviceMac);
                                    // The MAC comparison is exact and case-sensitive; matching
                                    // clears needNotifyFail and cancels the timeout so
                                    // StopRunnable reports no failure.
                                    if (!TextUtils.isEmpty(macAddress) && macAddress.equals(deviceMac)) {
                                        needNotifyFail = false;
                                        bandHandler.removeCallbacks(stopRunnable);
                                        stopScan();
                                        // the PIN is the last four characters of the serial number
                                        String serialNumber = mICTDeviceScanBean.getSerialNumber();
                                        int length = serialNumber == null ? 0 : serialNumber.length();
                                        // A serial number of four or fewer characters produces no
                                        // connect attempt, and the scan has already stopped, so
                                        // the connect callback receives nothing.
                                        if (!TextUtils.isEmpty(serialNumber) && length > 4) {
                                            String pin = serialNumber.trim().substring(length - 4, length);
                                            blConnect(mICTDeviceScanBean, pin);
                                        }
                                    }

                                } else {
                                    HashMap<String, Object> deviceMapList = new HashMap<>();
                                    deviceMapList.put("device", mICTDeviceScanBean);
                                    deviceMapList.put("name", deviceName);
                                    deviceMapList.put("mac", mICTDeviceScanBean.getMacAddress());
                                    // Keying by "name:mac" makes a rediscovered device replace its
                                    // entry rather than add a duplicate, and the whole map is
                                    // re-sent on every discovery.
                                    mScanDeviceLists.put(mICTDeviceScanBean.getDeviceName() + ":" + mICTDeviceScanBean.getMacAddress(), deviceMapList);
                                    if (mIScanCallback == null) {
                                        return;
                                    }
                                    mIScanCallback.onScanResult(mScanDeviceLists);
                                }

                            }


                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the callback stored by connectDevice for failures; connect code 0 leads to
     * authentication through binDevice.
     */
    public void blConnect(ICTDeviceScanBean mICTDeviceScanBean, String pin) {
        try {
            bandService.connectICTBand(mICTDeviceScanBean, new IBandService.ConnectedICTBandStateListener() {

                @Override
                public void connectedState(int connectCode) {
                    BleLog.e(TAG, "connectCode=====" + connectCode);
                    // Code 0 means the link is up. The PIN is sent 8 s after requesting
                    // authentication, through the handler as a BINDEVICE message. Any other code
                    // is reported as a connect failure.
                    if (connectCode == 0) {
                        // request authentication, then send the PIN after a delay
                        try {
                            bandService.requestAuthenticationPwd();
                            final Message message = new Message();
                            message.what = BINDEVICE;
                            message.obj = pin;
                            bandHandler.sendMessageDelayed(message, 8 * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        BleLog.e(TAG, "\u83b7\u53d6pin\u7801\u503c\u5931\u8d25");
                        callback.onConnectFailure(null);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onConnectFailure(null);
        }
    }

    /**
     * Exceptions from the SDK are logged and swallowed, so disconnecting when nothing is connected
     * has no visible effect.
     */
    public void blDisConnect() {
        try {
            bandService.disconnectICTBand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The superclass cleanup runs first, then the band link is dropped through the SDK.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        blDisConnect();
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        initBandSDK();
        // Connect scans always use a ten-second timeout, regardless of the timeoutMillis field.
        scanYwkDevice(true, 10 * 1000);
    }

    /**
     * Here and in the read, write and discovery overrides below, the SDK streams data by itself,
     * so these methods only record the callback that onParseCallback will use.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    /**
     * Stores the scan callback before scanning so both the per-discovery and timeout reports reach
     * it; a null callback just suppresses them.
     */
    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long timeoutMillis) {
        this.mIScanCallback = mIScanCallback;
        initBandSDK();
        scanYwkDevice(false, timeoutMillis);
    }

    /**
     * The superclass receives the values twice, through setDevice and through the setters, which
     * also refresh the local copies read during scan matching.
     */
    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;

    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Null-safe, so it can run before the SDK has been initialized.
     */
    public void stopScan() {
        if (bandService != null) {
            bandService.stopScanning();
        }

    }

    /**
     * Runs when the scan timeout expires: it stops scanning, then reports a connect failure if a
     * connect scan never found its target, and otherwise delivers the collected devices.
     */
    private class StopRunnable implements Runnable {

        @Override
        public void run() {
            stopScan();
            if (needNotifyFail) {
                callback.onConnectFailure(null);
            } else {
                if (mIScanCallback == null) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }
    }

    /**
     * Resets bleState and stops the SDK scan, but leaves any pending StopRunnable scheduled, so
     * the timeout report still fires later.
     */
    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        stopScan();
    }

    /**
     * The byte values are ignored; writes are not forwarded to the band.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] vals) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] vals) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    /**
     * Returns null because the measurement listeners already produce the JSON that callers
     * receive.
     */
    @Override
    public String parse(int deviceType, String data) {
        return null;
    }


}
