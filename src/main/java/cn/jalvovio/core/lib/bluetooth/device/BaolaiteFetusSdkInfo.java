/*
 * Connects to one Bluetooth LE device through BluetoothLeClass and turns the device's data into
 * Handler messages and device callbacks. connectDevice starts a timed scan. The first device whose
 * MAC contains the stored MAC is added to the shared peripheral list and set as config's connected
 * peripheral, and then the scan stops. When BluetoothLeClass reports discovered services,
 * notifications are turned on for the WF data characteristic. Each later read value is sent to one
 * of the Resolve* parsers, chosen by the peripheral's model or advertised name. initSdk must run
 * before any of this, because every listener reads mBLE and config.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.norvaria.sdk.ble.manger.BleManager2;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;
import com.example.bluetoothlibrary.Impl.ResolveM70c;
import com.example.bluetoothlibrary.Impl.ResolveWbp;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.example.bluetoothlibrary.Impl.ResolveWt1;
import com.example.bluetoothlibrary.Impl.ResolveWt2;
import com.example.bluetoothlibrary.Utils;
import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;
import com.example.bluetoothlibrary.entity.Peripheral;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaolaiteFetusSdkInfo extends DeviceInfo {
	/**
	 * Default name; the constructor copies it into the superclass, and setDeviceName and setDevice
	 * keep this copy and the superclass's copy in step.
	 */
	private String deviceName = "BLT_WF1";
	/**
	 * Scan match key: any advertised MAC that contains this string is accepted, so a partial
	 * address also matches.
	 */
	private String deviceMac = "";
	/**
	 * Created once in initSdk; all GATT I/O and every listener below go through it.
	 */
	private BluetoothLeClass mBLE;
	/**
	 * Set by connectDevice; onServiceDiscover and the scan timeout call it without a null check,
	 * so connectDevice must run before either of them fires.
	 */
	private MMBleGattCallback callback;
	private IScanCallback mIScanCallback;
	/**
	 * Holds the last scan callback started by scanBluetooth; stopScanBluetooth stops and clears
	 * it, so a repeated call skips the stop.
	 */
	private PeriodScanCallback mScanCallback;

	/**
	 * Replaced by an empty ConnectBleServiceInfo on every service discovery.
	 */
	private  ConnectBleServiceInfo connectServiceInfo;
	/**
	 * The MI_* ids go to the superclass's read, write and notify helpers; UUID_KEY_DATA and
	 * UUID_KEY_DATA_WF are compared as lowercase strings with getUuid().toString(), which UUID
	 * renders in lowercase.
	 */
	private static final String MI_SERVICE_ID="0000FFE0-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID="0000fff4-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_DES_ID="0000fff4-0000-1000-8000-00805f9b34fb";
	private static final String UUID_KEY_DATA ="0000ffe1-0000-1000-8000-00805f9b34fb";
	private static final String UUID_KEY_DATA_WF ="0000fff4-0000-1000-8000-00805f9b34fb";
 	/**
 	 * Taken from mBLE in initSdk; it holds the fragment Handler and the connected Peripheral that
 	 * onCharacteristicRead dispatches on.
 	 */
 	private Config config;
	/**
	 * Cleared by connectDevice and set by service discovery; the scan timeout reports failure only
	 * while it is still false.
	 */
	private boolean isConnect = false;
    /**
     * One parser per device family; onCharacteristicRead picks which one gets each read value.
     */
    ResolveWt1 resolvewt1=new ResolveWt1();
	ResolveM70c resolveM70c=new ResolveM70c();
	ResolveWf100 resolveWf100 =new ResolveWf100();
	ResolveWt2 resolveWt2 =new ResolveWt2();
	ResolveWbp resolveWbp=new ResolveWbp();
	 /**
	  * The no-argument Handler constructor binds it to the Looper of the thread that builds this
	  * object; initSdk installs it as config's fragment Handler, and ontime posts to it directly.
	  */
	 private Handler mainHandler=new Handler();
 /**
  * Message.what codes sent to the fragment Handler: 17 version, 18 time, 19 quantity, 20 heart
  * rate in arg1, 21 the Onvoice string, and 22 connection state with arg1 0 on connect and 1 on
  * disconnect.
  */
 public static final int MACRO_CODE_17 = 17;
	public static final int MACRO_CODE_18 = 18;
	public static final int MACRO_CODE_19 = 19;
	public static final int MACRO_CODE_20 = 20;
	public static final int MACRO_CODE_21 = 21;
	public static final int MACRO_CODE_22 = 22;
	 /**
	  * Receives decoded values from resolveWf100, which initSdk registers it on; each callback
	  * wraps its value in a Message, strings in obj and ints in arg1.
	  */
	 ResolveWf100.OnWF100DataListener onWf100DataListener = new ResolveWf100.OnWF100DataListener() {
		// Forwards the vlotage string as code 21 in obj.
		@Override
		public void Onvoice(String vlotage) {
			Message msg = new Message();
			msg.what = MACRO_CODE_21;
			msg.obj = vlotage;
			config.getMyFragmentHandler().sendMessage(msg);
		}

		// Heart rate goes out twice: as JSON to mIDeviceCallback when onServicesDiscovered has
		// supplied one, and as code 20 with the value in arg1; for fr1 = 140 the callback gets
		// {"deviceType":8,"HeartRate":140}.
		@Override
		public void onfr1(int fr1) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("deviceType", 8);//心率
				jsonObject.put("HeartRate", fr1 );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mIDeviceCallback != null) {
				mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
			}
			Message msg = new Message();
			msg.what = MACRO_CODE_20;
			msg.arg1 = fr1;
			config.getMyFragmentHandler().sendMessage(msg);
		}

		@Override
		public void onquantity(String quantity) {
			Message msg = new Message();
			msg.what = MACRO_CODE_19;
			msg.obj = quantity;
			config.getMyFragmentHandler().sendMessage(msg);
		}

		// Unlike the other callbacks, this one goes through sendMsg straight to mainHandler
		// instead of asking config for its Handler.
		@Override
		public void ontime(String time) {
			sendMsg(MACRO_CODE_18, mainHandler, time);
		}

		// Forwards version as code 17 in obj.
		@Override
		public void onverion(String version, String error) {
			Message msg = new Message();
			msg.what = MACRO_CODE_17;
			msg.obj = version;
			config.getMyFragmentHandler().sendMessage(msg);
		}
	};

	/**
	 * Delegates with a null MMBluetooth; scanBluetooth later fetches the instance through
	 * getBluetooth().
	 */
	public BaolaiteFetusSdkInfo(Context context) {
		this(context, null);

	}
	/**
	 * Runs once BluetoothLeClass has discovered the GATT services; it marks the link as up first,
	 * so a scan timeout that arrives afterwards does not report failure. It then reports states 2
	 * and 3 with a null gatt and turns on WF data notifications.
	 */
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			isConnect=true;
			callback.onConnectSuccess(null, 2);
			callback.onServicesDiscovered(null, 3);
			ConnectBleServiceInfo ble = new ConnectBleServiceInfo();

			connectServiceInfo =ble;
			displayGattServices_WF(mBLE.getSupportedGattServices());
		}
	};
	/**
	 * Sends each read or notified value to a parser; a value from
	 * BluetoothLeClass.GetCharacteristicID is routed by config's peripheral model, and every other
	 * value by its advertised Bluetooth name.
	 */
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		/**
		 * BluetoothGatt read operation callback
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			String ret = "onCharRead " + gatt.getDevice().getName()
					+ " read "
					+ characteristic.getUuid().toString()
					+ " -> " + Utils.bytesToHexString(characteristic.getValue());
			// config must already hold a connected Peripheral when data arrives; scanBluetooth
			// sets it when the MAC matches.
			if (BluetoothLeClass.GetCharacteristicID.equals(characteristic.getUuid())) {
				final byte[] array = characteristic.getValue();

                String alank="看看这个值是什么"+array;

				// WT2 and M70C have their own parsers; every other model falls through to the WT1
				// parser.
				if (config.getConnectPreipheralOpsition().getModel().equals("WT2")) {
					resolveWt2.calculateData_WT2(array, mBLE, (Activity) mContext, config);
				}else if (config.getConnectPreipheralOpsition().getModel().equals("M70C")) {
					byte[] value = characteristic.getValue();
					String da = null;
					// M70C receives upper-case hex with a space after each byte: bytes {0x0A,
					// 0xFF} become "0A FF ". A null or empty value is not passed on.
					if (value != null && value.length > 0) {
						final StringBuilder stringBuilder = new StringBuilder(value.length);
						for (byte byteChar : value)
							stringBuilder.append(String.format("%02X ", byteChar));
						da = stringBuilder.toString();
						resolveM70c.calculateData_M70c(da);
					 }


				}
				else{
					resolvewt1.calculateData_WT1(array, mBLE, (Activity) mContext, config);

				}
			} else {

				final  byte[] array = characteristic.getValue();
				// The names BLT_WBP and AL_WBP select the two Wbp parsers; any other name falls
				// through to the WF100 parser.
				if (config.getConnectPreipheralOpsition().getBluetooth().equals("BLT_WBP")) {
					resolveWbp.resolveBPData2(array, mBLE, (Activity) mContext);
				}else if (config.getConnectPreipheralOpsition().getBluetooth().equals("AL_WBP")) {
					resolveWbp.resolveALiBPData(array, mContext.getApplicationContext());
				}
				else {

					byte[] value = characteristic.getValue();
					String da = null;
					// WF100 receives the same hex without spaces, so {0x0A, 0xFF} becomes "0AFF";
					// its decoded results come back through onWf100DataListener.
					if (value != null && value.length > 0) {
						final StringBuilder stringBuilder = new StringBuilder(value.length);
						for (byte byteChar : value)
							stringBuilder.append(String.format("%02X ", byteChar));
						da = stringBuilder.toString().replace(" ", "");
						String ww = "this is what" + da;
						resolveWf100.resolveBPData_wf(da);
					}

			 	}

			}

		}
		/**
		 * BluetoothGatt write operation callback
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			String ret = "onCharWrite " + gatt.getDevice().getName()
					+ " write "
					+ characteristic.getUuid().toString()
					+ " -> "
					+ characteristic.getValue().toString();
		}
	};
	/**
	 * 搜索到设备信息的监听
	 */
	BluetoothLeClass.OnsetDevicePreipheral mOnSetDevicePreipheral = new BluetoothLeClass.OnsetDevicePreipheral() {
		// Builds a Peripheral for each device that BluetoothLeClass reports; deviceType picks the
		// model name, and a code not in the switch leaves the model unset.
		@Override
		public void setDevicePreipheral(BluetoothDevice device, int deviceType, String snString, float protocolVer) {
			String ret = "setDevicePreipheral===============" + device.getName();
			Peripheral preipheral = new Peripheral();
			preipheral.setBluetooth(device.getName());
			preipheral.setPreipheralMAC(device.getAddress());
			switch (deviceType) {
				case 1:
					preipheral.setModel("WT1");
					break;
				case 51:
					preipheral.setModel("WBP202");
					WBPMODE = 1;
					break;
				case 57:
					preipheral.setModel("WBP204");
					WBPMODE = 1;
					break;
				case 2:
					preipheral.setModel("WT2");
					break;
				case 3:
					preipheral.setModel("WT3");
					break;
				case 71:
					preipheral.setModel("WF200");
					break;
				case 70:
					preipheral.setModel("WF100");
					break;
				case 48:
					preipheral.setModel("M70C");
					break;
			}
			// WBPMODE is static and nothing here lowers it, so once a type 51 or 57 device is
			// seen, every later Peripheral from this listener or from the scan gets web mode 1.
			if (WBPMODE != -1) {
				preipheral.setWebMode(WBPMODE);
			}
			preipheral.setPreipheralSN(snString);
			preipheral.setName("Smart thermometer");
			preipheral.setBrand("Wearcare");
			preipheral.setManufacturer("blt");
			preipheral.setIsActivation(0);
			preipheral.setProtocolVer(protocolVer);
			preipheral.setRemark("");

			// Duplicates are judged by serial only: a second report with serial "A1" is dropped
			// even if its MAC differs. The list is static and shared with the scan callback, so
			// both lock on the list itself.
			synchronized (preipheralCopy) {
				if (preipheralCopy.size() == 0) {
					preipheralCopy.add(preipheral);
				} else {
					boolean contains = false;
					for (int i = 0; i < preipheralCopy.size(); i++) {
						if (preipheralCopy.get(i).getPreipheralSN().equals(snString)) {
							contains = true;
						}
					}
					if (!contains) {
						preipheralCopy.add(preipheral);
					}
				}
				preipheral.toString();
			}


		}
	};
/**
 * Must run before any scan or GATT event: it creates mBLE, takes config from it and registers
 * every listener, and setting mainHandler on config is what lets the message codes reach a
 * Handler.
 */
private void initSdk() {
	mBLE = new BluetoothLeClass(mContext);
	mBLE.initialize();
	config =  mBLE.getConfig();
	mBLE.setBluetoothGattCallback();
	mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
	mBLE.setOnsetDevicePreipheral(mOnSetDevicePreipheral);
	mBLE.setOnDataAvailableListener(mOnDataAvailable);
	mBLE.setOnConnectListener(mOnConnectlistener);
	mBLE.setOnDisconnectListener(mOndisconnectListener);
	 resolveWf100.setOnWF100DataListener(onWf100DataListener);
	 config.setMyFragmentHandler(mainHandler);

}

	/**
	 * super runs first, then the field initialisers, so deviceName is still "BLT_WF1" here; these
	 * calls copy that name and the MAC into the superclass before initSdk builds the
	 * BluetoothLeClass objects.
	 */
	public BaolaiteFetusSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		initSdk();
	}

	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	/**
	 * super.setDevice runs first; then the two setters overwrite both the superclass copies and
	 * the local copies, so the MAC used by the scan match follows the latest call.
	 */
	@Override
	public void setDevice(String deviceType, String deviceMac) {
		super.setDevice(deviceType, deviceMac);
		BleLog.e(TAG,"deviceName   "+deviceType);
		BleLog.e(TAG,"deviceMac  "+deviceMac);
		setDeviceName(deviceType);
		setDeviceMac(deviceMac);
	}

	/**
	 * Resets isConnect, keeps both callbacks and starts a 10 000 ms scan; the result comes through
	 * callback, as success once BluetoothLeClass reports services, or as failure if the scan
	 * period ends before that.
	 */
	@Override
	public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback,Activity activity, View view) {
		BleLog.e(TAG, "connectDevice bod ");
		isConnect = false;

		this.callback = callback;
		this.mIScanCallback = mIScanCallback;
		scanBluetooth(10 * 1000);


	}

	 /**
	  * These six overrides pass fixed service, characteristic and descriptor ids to the superclass
	  * helpers, so callers supply only the callback and the data.
	  */
	 @Override
	public void writeDataToCharacteristic(IDeviceCallback cb,   byte[] data) {
		super.writeDataToCharacteristic(cb, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
	}

	 @Override
	public void readDataFromCharacteristic(IDeviceCallback cb) {
		 super.readDataFromCharacteristic(cb, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback cb) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(cb, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}
	 @Override
	public void writeDataToDescriptor(IDeviceCallback cb, byte[] data) {
		super.writeDataToDescriptor(cb, MI_SERVICE_ID,MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
	}
	 @Override
	public void readDataFromDescriptor(IDeviceCallback cb) {
		super.readDataFromDescriptor(cb, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}
     @Override
	public void enableNotificationOfDescriptor(IDeviceCallback cb) {
		super.enableNotificationOfDescriptor(cb, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}
	 /**
	  * Stores cb as the target for onfr1's heart-rate JSON; until this is called, heart rate goes
	  * only to the Handler.
	  */
	 @Override
	public void onServicesDiscovered(IDeviceCallback cb) {
		mIDeviceCallback = cb;
	}

     /**
      * Stops this object's scan if one was started, then turns off auto-reconnect and disconnects
      * through the BleManager2 singleton every time, even when no scan was running.
      */
     @Override
	public void stopScanBluetooth() {
	    BleLog.e(TAG,"stopScanBluetooth 1 ");
		if (mBluetooth != null && mScanCallback != null) {
			mBluetooth.stopScan(mScanCallback);
			mScanCallback = null;
		}

		BleManager2.getInstance().setAutoReconnect(false);
		BleManager2.getInstance().disconnect();
	}


	/**
	 * Closes the superclass's GATT first, then disconnects and closes the BluetoothLeClass link.
	 */
	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		mBLE.disconnect();
		mBLE.close();
	}

	/**
	 * For a characteristic whose UUID equals UUID_KEY_DATA, turns on notifications and then writes
	 * the text "send data->" to it.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null) return;
		List<BluetoothGattCharacteristic> gattCharacteristics = null;

		for (BluetoothGattService gattService : gattServices) {
			String resultBluetooth = "-->service type:" + Utils.getServiceType(gattService.getType());

			List<BluetoothGattService> includedServices = gattService.getIncludedServices();
			resultBluetooth += "\r\n" + "-->includedServices size:" + includedServices.size();
			resultBluetooth += "\r\n" + "-->service uuid:" + gattService.getUuid();
			gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				resultBluetooth += "\r\n"+"---->char uuid:" + gattCharacteristic.getUuid();
				resultBluetooth += "\r\n"+"---->char permission:" + Utils.getCharPermission(gattCharacteristic.getPermissions());
				resultBluetooth += "\r\n"+"---->char property:" + Utils.getCharPropertie(gattCharacteristic.getProperties());
				byte[] data = gattCharacteristic.getValue();
				if (data != null && data.length > 0) {
					resultBluetooth += "\r\n"+"---->char value:" + new String(data);
				}
				String ww = "=" + gattCharacteristic.getUuid().toString();
				if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
					mBLE.setCharacteristicNotification(gattCharacteristic,
							true);

					gattCharacteristic.setValue("send data->");
					mBLE.writeCharacteristic(gattCharacteristic);
				}
				List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic
						.getDescriptors();
				for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
					resultBluetooth += "\r\n"+"-------->desc uuid:" + gattDescriptor.getUuid();
					resultBluetooth += "\r\n"+"-------->desc permission:" + Utils.getDescPermission(gattDescriptor.getPermissions());
					byte[] desData = gattDescriptor.getValue();
					if (desData != null && desData.length > 0) {
						resultBluetooth += "\r\n"+"-------->desc value:" + new String(desData);
					}
				}
			}

		}

	}



	/**
	 * Walks the services the same way as displayGattServices, but matches UUID_KEY_DATA_WF and
	 * writes the characteristic with whatever value it already holds; this is the variant
	 * onServiceDiscover uses.
	 */
	private void displayGattServices_WF(List<BluetoothGattService> gattServices) {
		if (gattServices == null) return;
		List<BluetoothGattCharacteristic> gattCharacteristics = null;

		for (BluetoothGattService gattService : gattServices) {
			String resultBluetooth = "-->service type:" + Utils.getServiceType(gattService.getType());

			List<BluetoothGattService> includedServices = gattService.getIncludedServices();
			resultBluetooth += "\r\n" + "-->includedServices size:" + includedServices.size();
			resultBluetooth += "\r\n" + "-->service uuid:" + gattService.getUuid();
			gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				resultBluetooth += "\r\n"+"---->char uuid:" + gattCharacteristic.getUuid();
				resultBluetooth += "\r\n"+"---->char permission:" + Utils.getCharPermission(gattCharacteristic.getPermissions());
				resultBluetooth += "\r\n"+"---->char property:" + Utils.getCharPropertie(gattCharacteristic.getProperties());
				String ww = "=" + gattCharacteristic.getUuid().toString();
				if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA_WF)) {
					mBLE.setCharacteristicNotification(gattCharacteristic,
							true);

					mBLE.writeCharacteristic(gattCharacteristic);
				}
				List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic
						.getDescriptors();
				for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
					resultBluetooth += "\r\n"+"-------->desc uuid:" + gattDescriptor.getUuid();
					resultBluetooth += "\r\n"+"-------->desc permission:" + Utils.getDescPermission(gattDescriptor.getPermissions());
					byte[] desData = gattDescriptor.getValue();
					if (desData != null && desData.length > 0) {
						resultBluetooth += "\r\n"+"-------->desc value:" + new String(desData);
					}
				}
			}

		}

	}

	/**
	 * Matches services by a substring of the UUID string, so
	 * "00001810-0000-1000-8000-00805f9b34fb" qualifies; every characteristic of a matching service
	 * gets notifications and a read.
	 */
	private void displayGattServices_ali(List<BluetoothGattService> gattServices) {
		if (gattServices == null) return;
		String uuid = null;

		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.contains("1810") || uuid.contains("180f")) {
				String ret = "displayGattServices: " + uuid;
				List<BluetoothGattCharacteristic> gattCharacteristics1 =
						gattService.getCharacteristics();
				//Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics1) {
					String charRet = "2gatt Characteristic: " + gattCharacteristic.getUuid().toString();
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					mBLE.readCharacteristic(gattCharacteristic);
				}
			}
		}

	}

	/**
	 * Finds the service whose UUID equals serviceInfo's and acts on the first characteristic that
	 * matches the read UUID (notify plus read) or the notify UUID (notify only). The return ends
	 * the whole search, and the comparisons are case-sensitive against lowercase UUID strings.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices, ConnectBleServiceInfo serviceInfo) {
		if (gattServices == null) return;
		String uuid = null;
		String resultBluetooth="";
		List<BluetoothGattCharacteristic> gattCharacteristics = null;
		serviceInfo.toString();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			resultBluetooth+= gattService.getUuid().toString();

			if (serviceInfo.getServiceUUID().equals(uuid)){
				gattCharacteristics = gattService.getCharacteristics();
				Iterator iterator = gattCharacteristics.iterator();

				while(iterator.hasNext()) {
					BluetoothGattCharacteristic gattCharacteristic = (BluetoothGattCharacteristic)iterator.next();
					String tempUUID = gattCharacteristic.getUuid().toString();
					resultBluetooth+= gattCharacteristic.getUuid().toString();

					if (tempUUID.equals(serviceInfo.getCharateReadUUID())) {
						String ret = tempUUID+", CharacteSize: " + gattCharacteristics.size();
						mBLE.setCharacteristicNotification(gattCharacteristic, true,serviceInfo);
						mBLE.readCharacteristic(gattCharacteristic);
						return;
					} else if (tempUUID.equals(serviceInfo.getCharateUUID())){
						String ret = tempUUID+", CharacteSize: " + gattCharacteristics.size();
						mBLE.setCharacteristicNotification(gattCharacteristic, true,serviceInfo);
						return;
					}	
				}
			}
		}
	}

	/**
	 * Always returns an empty string, whatever type and json are.
	 */
	@Override
	public String parse(int type, String json) {
		return "";
	}
	/**
	 * Returns at once when already connected or when getBluetooth() gives null; on the first MAC
	 * match the callback stops the scan itself.
	 */
	private void scanBluetooth(final long scanDuration) {
		mBluetooth = getBluetooth();
		if (isConnected()) {
			return;
		}
		if (mBluetooth != null) {
			mBluetooth.startLeScan(mScanCallback = new PeriodScanCallback(scanDuration) {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					String deviceName = device.getName();
					String deviceMac = device.getAddress();
					BleLog.d(TAG, "device: " + deviceName + "  mac: " + deviceMac);
					// Devices without an address are skipped before the contains check.
					if (TextUtils.isEmpty(deviceMac)) {
						return;
					}
					// Substring match: a stored "11:22" accepts "00:11:22:33:44:55".
					if (deviceMac.contains(BaolaiteFetusSdkInfo.this.deviceMac)) {
						//устанавливается сервис
						mBLE.setBLEService(BaolaiteFetusSdkInfo.this.deviceMac);
						Peripheral preipheral = new Peripheral();
						preipheral.setBluetooth(device.getName());
						preipheral.setPreipheralMAC(device.getAddress());
						// Every device found by the scan is recorded as a WF100 with serial "aa",
						// so the shared list holds at most one such entry no matter how many
						// devices match.
						preipheral.setModel("WF100");
						if (WBPMODE != -1) {
							preipheral.setWebMode(WBPMODE);
						}
						preipheral.setPreipheralSN("aa");
						preipheral.setName("Smart thermometer");
						preipheral.setBrand("Wearcare");
						preipheral.setManufacturer("blt");
						preipheral.setIsActivation(0);
						preipheral.setProtocolVer(1);
						preipheral.setRemark("");

						synchronized (preipheralCopy) {
							if (preipheralCopy.size() == 0) {
								preipheralCopy.add(preipheral);
							} else {
								boolean contains = false;
								for (int i = 0; i < preipheralCopy.size(); i++) {
									if (preipheralCopy.get(i).getPreipheralSN().equals("aa")) {
										contains = true;
									}
								}
								if (!contains) {
									preipheralCopy.add(preipheral);
								}
							}

							preipheral.toString();

						}
						// config gets the Peripheral just built, even when the list kept an older
						// "aa" entry; onCharacteristicRead dispatches on this object.
						preipheral.setPreipheralMAC(device.getAddress());
						config.setConnectPreipheralOpsition(preipheral);
						mBluetooth.stopScan(this);
					}
				}

				@Override
				public void onScanTimeout() {
					BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + timeoutMillis);
					// 没有连接成功，执行连接失败回调
					if (!isConnect) {
						callback.onConnectFailure(null);
					}
				}
			});
			}

	}



	/**
	 * The Message is built either way but is dropped when mHandler is null.
	 */
	public static void sendMsg(int code, Handler mHandler, Object content){
		Message msg = new Message();
		msg.what = code;
		msg.obj = content;
		if(mHandler != null){
			mHandler.sendMessage(msg);
		}
	}
//获取当前app版本号
	public static String getAppVersionName(Context context) {
		// Returns "" when versionName is null or empty, and also when the package lookup throws,
		// because the exception is swallowed and the initial "" is returned.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}
	/**
	 * "#.00" always prints two decimals but no leading zero: 3.14159 gives "3.14", and 0.5 gives
	 * ".50".
	 */
	public static String formatDouble4(double d) {
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(d);
	}
	/**
	 * 设备连接监听
	 */
	BluetoothLeClass.OnConnectListener mOnConnectlistener = new BluetoothLeClass.OnConnectListener() {
		// Needs config's fragment Handler, which initSdk sets before this listener is registered.
		@Override
		public void onConnect(BluetoothGatt mBluetoothGatt) {
			String ret = "onConnect====" + mBluetoothGatt;
			Message msg = new Message();
			msg.what = MACRO_CODE_22;
			msg.arg1 = 0;
			config.getMyFragmentHandler().sendMessage(msg);
		}
	};
	/**
	 * 断开连接
	 */
	BluetoothLeClass.OnDisconnectListener mOndisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
		// isConnect is not cleared here, so after a disconnect only connectDevice resets it.
		@Override
		public void onDisconnect(BluetoothGatt mBluetoothGatt) {

			Message msg = new Message();
			msg.what = MACRO_CODE_22;
			msg.arg1 = 1;
			config.getMyFragmentHandler().sendMessage(msg);

		}
	};
	// 将字符串转化为字节数组
	public byte[] StringToByteArray(String str){
		// 先转化为字符数组
		String[] buffer = str.split(" ");
		// Tokens are hex bytes separated by single spaces, so "0A FF" gives {10, -1}. split drops
		// trailing empty tokens, but two spaces in a row leave an empty token that makes parseInt
		// throw NumberFormatException. The byte cast cuts larger values, so "1FF" becomes -1.
		byte[] result = new byte[buffer.length];
		for (int i = 0; i<result.length; i++){
			result[i] = (byte)Integer.parseInt(buffer[i],16);
			BleLog.e(TAG,"StringToByteArray　"+i+"  "+result[i]);
		}
		return result;
	}
	/**
	 * Shared by every instance; the discovery listener and the scan callback both add to it while
	 * holding the list's own lock.
	 */
	public static ArrayList<Peripheral> preipheralCopy = new ArrayList<>();
	/**
	 * -1 means no web mode; a type 51 or 57 device raises it to 1, and nothing here lowers it
	 * again.
	 */
	public static int WBPMODE = -1;
}
