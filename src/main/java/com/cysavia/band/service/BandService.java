/*
 * Drives a Bluetooth LE wristband or blood-pressure device through one shared instance: scanning
 * parses advertising records, connecting binds BluetoothLeService, and a single receiver decodes
 * that service's broadcasts and chains each next write onto the success of the previous one.
 * Callers run initWithVendorKey, then connectICTBand, then sendWithPwdToBand, and most other calls
 * need the password to have been accepted. Sync notifications are reassembled in shared buffers
 * and counters and stored as cache files renamed from _doing to _done, then re-split by
 * reAnalysisFiles. Firmware modules named by a server query are downloaded in the background and
 * sent frame by frame, and the device is then reconnected with its stored password.
 */
package com.cysavia.band.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cysavia.band.ble.BleConst;
import com.cysavia.band.ble.BluetoothLeService;
import com.cysavia.band.ble.ByteUtil;
import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.FiremareModBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.MonitorBean;
import com.cysavia.band.model.MultFiremareVersionInfo;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.model.ThresholdBean;
import com.cysavia.band.model.UserInfoBean;
import com.cysavia.band.util.AbAppUtil;
import com.cysavia.band.util.AbFileUtil;
import com.cysavia.band.util.AppConfig;
import com.cysavia.band.util.BitUtils;
import com.cysavia.band.util.CodecUtil;
import com.cysavia.band.util.DateUtil;
import com.cysavia.band.util.MultFiremareModComparator;
import com.cysavia.band.util.StringUtil;
import com.cysavia.band.util.UpdateFileUtil;
import com.cysavia.band.util.http.AbHttpUtil;
import com.cysavia.band.util.http.AbRequestParams;
import com.cysavia.band.util.http.AbStringHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的蓝牙数据采集和基本功能操作都是通过这个类来调用，采集数据后蓝牙data通知会通过覆盖接口反馈给应用层。
 */
public class BandService implements IBandService {

	/**
	 * Eager singleton with a private constructor, so every caller, the scan callback, the
	 * receiver, the handler and the download threads all read and write the same fields below.
	 */
	private final static BandService mBandService = new BandService();

	/**
	 * The scan callback tags every result ICT_BAND and switches to ICT_BP only when the advertised
	 * name matches the fixed blood-pressure name it checks.
	 */
	public static interface ICTDeviceType {
		/** 手环=0 */
		public static final int ICT_BAND = 0;

		/** 血压仪=1 */
		public static final int ICT_BP = 1;
	}

	/**
	 * Sent as the sdkVer field of the key check in checkSDKVersion.
	 */
	private static String sdkVersion = "1.0";
	/** true调试阶段，false发行版 */
	private static boolean DebugModel = false;
	/**
	 * Fetched once from BluetoothManager in initWithVendorKey and kept; scanning uses it directly,
	 * so scans need that call to have succeeded.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/** 蓝牙通信服务 */
	private BluetoothLeService mBluetoothLeService;
	/** 蓝牙查询广播回调接口 */
	private DiscoveryICTBandListener mLeScanListener;
	/** 蓝牙反馈查询出来的最新外设到应用 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// Walks the advertising record as length-prefixed structures, each made of a length byte
		// that counts the type byte and the payload, then the type byte, then the payload. A type
		// 0x03 structure whose first two payload bytes differ from scanUUID1, or a type 0xff
		// payload whose value is zero, makes the method return without reporting the device. Any
		// exception, such as reading past a short record, is printed and the device is likewise
		// dropped.
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			try {
				int nowIndex = 0;
				int versionAndIds = scanRecord.length;
				// The first structure is read before the loop, and its length also bounds the
				// fallback name: with a first length of 7, bytes 2 to 7 become the name and the
				// loop starts at index 8.
				int len = scanRecord[nowIndex] & 0xff;
				int dataType = 0;
				String serialNumber = "";
				String deviceName = device.getName();

				ICTDeviceScanBean mICTDeviceScanBean = new ICTDeviceScanBean();
				mICTDeviceScanBean.setDeviceName(deviceName);
				mICTDeviceScanBean.setmICTDeviceType(ICTDeviceType.ICT_BAND);
				// 名称为空时从广播数据中取设备名称
				if (TextUtils.isEmpty(deviceName)) {
					deviceName = new String(ByteUtil.cutByte(scanRecord, 2,
							len + 1), "UTF-8");
					mICTDeviceScanBean.setDeviceName(deviceName);
				}

				// The comparison ignores case; every other name keeps the band type set above.
				if ("iCT@BP".equalsIgnoreCase(deviceName)) {
					mICTDeviceScanBean
							.setmICTDeviceType(ICTDeviceType.ICT_BP);
				}

				nowIndex += (len + 1);
				// Each pass reads the length at nowIndex, steps onto the type byte, and then adds
				// the length, which lands on the next length byte. E.g. length 3 at index 8: type
				// at 9, payload at 10 and 11, next structure at 12.
				while (nowIndex < versionAndIds) {
					len = scanRecord[nowIndex] & 0xff;
					dataType = scanRecord[++nowIndex] & 0xff;

					if (0x03 == dataType) {
						// Only the first two payload bytes are compared, so a longer UUID list
						// still passes when those two match, and a mismatch rejects the whole
						// device.
						byte[] cmb = ByteUtil.cutByte(scanRecord, nowIndex + 1,
								nowIndex + len);
						// 校验广播中的服务UUID
						for (int i = 0; i < BandService.scanUUID1.length; i++) {
							if (cmb[i] != BandService.scanUUID1[i]) {
								return;
							}
						}

					} else if (0xff == dataType) {
						// The manufacturer payload is read as one hexadecimal number and reported
						// in decimal, e.g. bytes 00 01 02 give "000102" and serial "258"; a value
						// that does not fit a signed long throws, and the catch below drops the
						// device.
						byte[] mySerialByte = ByteUtil.cutByte(scanRecord,
								nowIndex + 1, nowIndex + len);
						String strSerial = ByteUtil
								.bytesToHexString(mySerialByte);
						serialNumber = Long.valueOf(strSerial, 16).toString();
						if ("0".equals(serialNumber)
								|| TextUtils.isEmpty(serialNumber)) {
							return;
						}
					} else if ((0x00 == dataType)) {
						// A zero type byte ends parsing; structures after it are not examined.
						break;
					}

					nowIndex += len;
				}

				// A record with no 0xff structure is still reported, with an empty serial number.
				mICTDeviceScanBean.setSerialNumber(serialNumber);
				mICTDeviceScanBean.setMacAddress(device.getAddress());
				mICTDeviceScanBean.setDeviceRSSI(rssi);
				if (mLeScanListener != null) {
					mLeScanListener.discoveryICTBand(mICTDeviceScanBean);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};
	/**
	 * Set by connectICTBand and read by onServiceConnected, including on every rebind during
	 * auto-connect; clearLeData sets it back to null.
	 */
	private String bluetoothMacAddress;
	/**
	 * Set in innerInit and nulled by destroyBandSDK; checkInit throws while it is null, which
	 * blocks every guarded public call.
	 */
	private Context mContext;
	/** 手环同步到apk数据回调接口 */
	private IBandService.ICTBandSyncDataListener mICTBandSyncDataListener;
	/** 电量消息回调 */
	private ICTBandElecStateListener mICTBandElecStateListener;
	/**
	 * Set only by updateFiremare; it receives per-frame progress, the "no upgrade" result of -1
	 * and the final 0 from checkUpdateState.
	 */
	private ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener;
	/** 体征采集回调接口 */
	private ICTBandMeasureListener mICTBandMeasureListener;
	/** 更改设备名称回调接口 */
	private ICTBandChangeNameListener mICTBandChangeNameListener;
	/** 设备连接回调接口 */
	private ConnectedICTBandStateListener mConnectedICTBandStateListener;
	/** 密码验证回调接口 */
	private PasswordAuthenticationListener mPasswordAuthenticationListener;
	/**
	 * Receives validateResult from checkSDKVersion: 0 when use is allowed, -1 after the SDK has
	 * been destroyed for an expired key.
	 */
	private ICTBandListener mICTBandListener;
	/**
	 * Receives the SportBean decoded from a warning-characteristic notification whose first byte
	 * is zero.
	 */
	private ICTBandSportListener mICTBandSportListener;
	/**
	 * Told 0 when the user-info write on the warning characteristic succeeds outside auto-connect.
	 */
	private ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener;
	/**
	 * Receives the filled device bean after the first battery notification that follows a reset of
	 * isElcReceved, or null when the basic-info read returns an empty string.
	 */
	private ICTBandDetailsInfoListener mICTBandDetailsInfoListener;
	/**
	 * Created by connectICTBand and filled by the basic-info and battery notifications; its stored
	 * password is what auto-connect resends. clearLeData nulls it, and most receiver branches
	 * dereference it, so an event arriving after a disconnect ends in the receiver's catch.
	 */
	private ICTDeviceDetailsBean mConnectedICTDevice;
	/**
	 * Told 0 once every 20-byte monitor chunk has been written.
	 */
	private ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener;
	/**
	 * Told 0 once every threshold entry has been written.
	 */
	private ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener;
	/**
	 * Two bytes that the start of a 0x03 advertising payload must equal for a device to be
	 * reported.
	 */
	private static final byte[] scanUUID1 = { 0x11, 0x23 };
	/**
	 * Built in innerInit, bound in connectICTBand and bound again on each auto-connect disconnect;
	 * destroyBandSDK nulls it.
	 */
	private Intent gattServiceIntent;
	/**
	 * Opened only while DebugModel is true; every raw sync notification is appended to a log_ file
	 * named after the serial number, and the stream is closed after each complete packet so the
	 * next packet reopens it in append mode.
	 */
	private FileOutputStream logfile;
	/** 保存同步通知数据 */
	private ByteBuffer syncData;
	/** 保存新格式同步中直接解析的数据 */
	private ByteBuffer zdySyncData;
	/** 保存新格式同步中需写入文件的数据 */
	private ByteBuffer hxlSyncData;
	/**
	 * Output for the segmented sync formats; opened on the first packet of a session, kept open
	 * across packets, and closed and renamed from _doing to _done when the last packet arrives.
	 */
	private FileOutputStream hzfile;
	/** 绑定蓝牙服务后开始连接设备 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Connects only when initialize succeeds; otherwise no connect is attempted, no state
		// broadcast follows, and the caller's connection listener hears nothing.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (mBluetoothLeService.initialize()) {
				mBluetoothLeService.connect(bluetoothMacAddress);
			}
		}

		// Dropping the service reference turns the write, read and notify helpers into silent
		// no-ops until a new bind.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	};
	/**
	 * Created on the main looper in innerInit; message 0 hands collectDatas to the measure
	 * listener and is sent either by the 60-second timeout or when single mode has every requested
	 * parameter.
	 */
	Handler mHandler = null;
	/** 是否开始同步手环数据 */
	private boolean isStartSyncData = false;
	/** 是否已经在同步数据 */
	private boolean isDataSyncing = false;
	/** 是否是分段格式的同步数据 */
	private boolean isHanZhengSyncData = false;
	/** 是否是分段格式的同步数据--新格式数据 */
	private boolean isHanZhengSyncDataNew = false;
	/**
	 * Path of the open _doing file of the current session; completion swaps "_doing.dat" for
	 * "_done.dat", which also turns a _new_doing file into _new_done.
	 */
	private String hzFilePath = "";
	/** 当前同步数据头中的时间 */
	private byte[] hzTime = new byte[7];
	/** 当前包数据总长 */
	private volatile int crtDataLen = 0;
	/** 剩余的数据长度 */
	private volatile int remainDataLen = 0;
	/** 分段格式每次同步的数据总长度 */
	private volatile int hanZhengTotalLen = 0;
	/** 分段格式每次同步的数据当前长度 */
	private volatile int hanZhengCrtLen = 0;
	/** 当前段的数据长度 */
	private volatile int crtStageLen = 0;
	/** 收到的数据总长度 */
	private volatile int crtTotalLen = 0;
	/** 三年前的时间（毫秒） */
	private long threeYearsTimeL = 0;
	/** 1发送用户资料，2获取计步数据，3结束获取计步数据，4电量读取后写入 */
	private int isSportGetData = 0;
	/** 标示蓝牙是否连接上了 */
	public volatile boolean isBleConnected = false;
	/** 标示蓝牙是否连接上了,并且密码匹配成功 */
	public volatile boolean isBlePwdConnected = false;
	/**
	 * 处理蓝牙服务发出的各类广播事件：连接断开、发现服务、数据写入结果、收到通知或读取的数据。
	 */
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Every branch runs inside one try, so a malformed packet is printed and dropped instead
		// of escaping the receiver; the data and uuid extras are read up front and may be null for
		// actions that carry none.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getAction();
				final byte[] data = intent
						.getByteArrayExtra("com.cysavia.bandbluetooth.le.EXTRA_DATA");

				final String uuid = intent
						.getStringExtra("com.cysavia.bandbluetooth.le.EXTRA_UUID");

				if ("com.cysavia.bandbluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					// Only the transport flag is cleared here; isBlePwdConnected keeps its value
					// until clearLeData, innerInit or the next password result.
					isBleConnected = false;

					// In auto-connect the device drops after the last firmware frame; unbinding
					// and binding again makes onServiceConnected call connect with the same
					// address, and returning here keeps the listener from hearing -1.
					if (isAutoConnect) {// 自动连接时重新绑定服务进行重连
						mContext.unbindService(mServiceConnection);
						mContext.bindService(gattServiceIntent,
								mServiceConnection, Context.BIND_AUTO_CREATE);
						return;
					}

					if (null != mConnectedICTBandStateListener) {
						mConnectedICTBandStateListener.connectedState(-1);
					}

				} else if ("com.cysavia.bandbluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
					// From here checkConState passes, so requestAuthenticationPwd and
					// sendWithPwdToBand become callable.
					isBleConnected = true;

					// In auto-connect the result notifications are enabled at once; the write
					// success for that characteristic then makes the branch below resend the
					// stored password.
					if (isAutoConnect) {
						setCharacteristicNotificatioinByUuid(
								BleConst.AUTHENTICATION_SERVICE_UUID,
								BleConst.AUTHENTICATION_RESULT_UUID);

						return;
					}

					if ((null != mConnectedICTBandStateListener)
							&& (!isAutoConnect)) {
						mConnectedICTBandStateListener.connectedState(0);

					}

				} else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_SUCC"
						.equals(action)) {// 数据写入成功

					// A password write whose text from ByteUtil.asciiToStr is "0000" does not
					// enable result notifications; any other password write does, outside
					// auto-connect, so the verdict can arrive as a notification.
					if ((!"0000".equals(ByteUtil.asciiToStr(data)))
							&& BleConst.AUTHENTICATION_PWD_UUID.toString()
									.equals(uuid)) {
						if (!isAutoConnect) {
							setCharacteristicNotificatioinByUuid(
									BleConst.AUTHENTICATION_SERVICE_UUID,
									BleConst.AUTHENTICATION_RESULT_UUID);
						}
					} else if (BleConst.AUTHENTICATION_RESULT_UUID.toString()
							.equals(uuid)) {
						// Second step of the auto-connect chain: the password stored on
						// mConnectedICTDevice is written again, with no listener.
						if (isAutoConnect) {
							sendWithPwdToBand(mConnectedICTDevice.getPwd(),
									null);
						}
					} else if (BleConst.DEVICE_INFO_NAME_CHA_UUID.toString()
							.equals(uuid)) {
						// The written bytes become the stored name before the listener hears 0;
						// with no listener set, neither happens.
						if (null != mICTBandChangeNameListener) {
							mConnectedICTDevice.setDeviceName(new String(data,
									"UTF-8"));
							mICTBandChangeNameListener.changeBandName(0);
						}
					} else if (BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID
							.toString().equals(uuid)) {
						// After a battery-characteristic write succeeds, a type 4 write goes to
						// the warning characteristic, and isSportGetData = 4 makes the warning
						// branch below ignore its own success.
						setBleAlarm(4);
					}

					// A second chain keyed on the same uuid: each of these write successes either
					// sends the next piece of a multi-write transfer or starts the next protocol
					// step.
					if (BleConst.DEVICE_INFO_CURRENT_TIME_UUID.toString()
							.equals(uuid)) {// 蓝牙外设的时间
						if (isAutoConnect) {
							// The time write is the last auto-connect step: the flag is cleared so
							// listeners hear events again, and checkUpdateState starts the next
							// firmware module or reports the whole update as done.
							isAutoConnect = false;

							checkUpdateState();
							return;
						}
					} else if (BleConst.SETTINGS_THRESHOLD_LIMIT_CHA_UUID
							.toString().equals(uuid)) {
						// 继续发送阈值配置
						writeThresholdByteData();
					} else if (BleConst.MONITOR_TEMPLATE_SET_CHA_UUID
							.toString().equals(uuid)) {
						// 继续发送监控配置
						writeMonitorByteData();
					} else if (BleConst.WARNING_CHA_UUID.toString().equals(
							uuid)) {
						// isSportGetData records which warning write was sent: 4 is the battery
						// follow-up and is ignored, 2 means the notify switch just succeeded so
						// type 3 writes the start byte, 1 means user info was accepted and is
						// reported outside auto-connect, and 3 needs nothing.
						if (4 == isSportGetData) {
							// 已经开始异步去取计步数据
						} else if (2 == isSportGetData) {
							setBleAlarm(3);
						} else if ((3 != isSportGetData)
								&& (1 == isSportGetData)) {
							if ((!isAutoConnect)
									&& (null != mICTBandsendUserInfoStateListener)) {
								mICTBandsendUserInfoStateListener
										.sendUserInfoState(0);
							}
						}

					} else if (BleConst.DATA_SYNC_DATA_CHA_UUID.toString()
							.equals(uuid)) {// 打开同步开关
						// isSyncBegin makes the switch write happen once per wrtSyncDataOprt call,
						// so later successes on this characteristic do not restart the device's
						// transfer.
						if (isSyncBegin) {
							isSyncBegin = false;
							byte[] sData = { 1 };
							writeCharacteristic(
									BleConst.DATA_SYNC_SERVICE_UUID,
									BleConst.DATA_SYNC_SWITCH_CHA_UUID, sData);
						}
					} else if (BleConst.FIRMWARE_UPDATE_CHA_UUID.toString()
							.equals(uuid)) {// 固件升级
						// isUpgradeStart is cleared by upgradeStart, so each module sends its
						// start frame once even if this write success repeats.
						if (!isUpgradeStart) {// 标识固件更新开始
							isUpgradeStart = true;
							upgradeFirmare();
						}
					} else if (BleConst.CHECKUP_PARAM_CHA_UUID.toString()
							.equals(uuid)) {
						// Only the parameter write from beginMeasuring enables data notifications;
						// stopMeasuring clears the flag first so its zero write does not.
						if (isBeginMeasuring) {
							isBeginMeasuring = false;
							setCharacteristicNotificatioinByUuid(
									BleConst.CHECKUP_SERVICE_UUID,
									BleConst.CHECKUP_DATA_UPDATE_CHA_UUID);
						}
					}
				} else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_FAIL"
						.equals(action)) {
					// 写入失败
				} else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_AVAILABLE"
						.equals(action)) {// 通知得到的数据
					// The payload is turned into a decimal string and parsed; 1 means accepted and
					// anything else rejected. The authenticated flag is cleared first, so a failed
					// retry revokes an earlier success.
					if (BleConst.AUTHENTICATION_RESULT_UUID.toString().equals(
							uuid) && (null != data)) {
						isBlePwdConnected = false;

						int pwdResult = Integer.valueOf(ByteUtil
								.bytesToIntStr(data));

						if (1 == pwdResult) {
							isBlePwdConnected = true;
							mConnectedICTDevice.setOperateState("已连接");

							if ((null != mPasswordAuthenticationListener)
									&& (!isAutoConnect)) {
								mPasswordAuthenticationListener
										.passwordAuthenticationState(0);
							}
							// syncTimeWithICTBand passes its password check because the flag was
							// just set; in auto-connect, the success of this time write is what
							// ends the chain.
							syncTimeWithICTBand();
						} else if ((null != mPasswordAuthenticationListener)
								&& (!isAutoConnect)) {
							mPasswordAuthenticationListener
									.passwordAuthenticationState(-1);
						}
					}

					if (BleConst.DEVICE_BASISINFO_CHA_UUID.toString().equals(
							uuid)) {// 设备基本信息
						// The basic-info read is a '|'-separated UTF-8 string; fields 0, 1, 2, 4
						// and 5 are stored and field 3 is skipped. E.g. "a|b|c|d|e|f" sets
						// capability a, hardware b, firmware c, manufacturer e and protocol f.
						String dataStr = new String(data, "UTF-8");
						try {
							if (!TextUtils.isEmpty(dataStr)) {
								String[] stj = dataStr.split("\\|");
								mConnectedICTDevice.setCapability(stj[0]);
								mConnectedICTDevice.sethWVersion(stj[1]);
								mConnectedICTDevice.setFirmwareMAVersion(StringUtil
										.getSpecString(stj[2]));
								mConnectedICTDevice.setManufacture(stj[4]);
								mConnectedICTDevice.setProtocolVersion(stj[5]);
							} else {
								if ((null != mICTBandDetailsInfoListener)
										&& (!isAutoConnect)) {
									mICTBandDetailsInfoListener
											.receiveICTBandInfo(null);
								}
							}
						} catch (Exception ex) {
							// With fewer than six fields the index error lands here: the first
							// three fields are parsed again and manufacturer and protocol get
							// fixed defaults; fewer than three fields leaves the bean partly
							// filled.
							try {
								String[] stj = dataStr.split("\\|");
								mConnectedICTDevice.setCapability(stj[0]);
								mConnectedICTDevice.sethWVersion(stj[1]);
								mConnectedICTDevice.setFirmwareMAVersion(StringUtil
										.getSpecString(stj[2]));
								mConnectedICTDevice.setManufacture("DemoVendor");
								mConnectedICTDevice
										.setProtocolVersion("1.0");

							} catch (Exception eex) {
								eex.printStackTrace();
							}
							ex.printStackTrace();
						}
						// Whatever the read gave, battery notifications are enabled with
						// isElcReceved cleared, so the next battery notification parses module
						// versions and delivers the details; that is how getICTBandDetailsInfo
						// gets its answer.
						isElcReceved = false;
						setCharacteristicNotificatioinByUuid(
								BleConst.DEVICE_INFO_SERVICE_UUID,
								BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);
					} else if (BleConst.DATA_SYNC_DATA_CHA_UUID.toString()
							.equals(uuid) && (data != null)) {// 手环数据同步
						try {
							// Debug copy of each raw notification, made before and independent of
							// any parsing.
							if (DebugModel) {
								String path = AppConfig
										.getCacheDownloadDir(mContext);
								String fileName = new StringBuilder("_")
										.append(mConnectedICTDevice
												.getSerialNumber()).append(".dat")
										.toString();
								if (logfile == null) {
									logfile = new FileOutputStream(
											new StringBuilder(path)
													.append(File.separator)
													.append("log_").append(fileName)
													.toString(), true);
								}
								logfile.write(data);
							}
							// A notification seen while isStartSyncData is false is the first of a
							// packet and carries the header; later ones are continuation chunks
							// until crtStageLen reaches crtDataLen.
							if (!isStartSyncData) {
								// 数据包头部：2个字节数据包长度，4个字节剩余数据总长度，1个同步数据类型标记
								byte[] bTemp = ByteUtil.cutByte(data, 0, 2);
								crtDataLen = ByteUtil.byte2Short(bTemp);// 数据包长度
								// The declared body length must lie in 3..230, which also keeps a
								// packet inside the 256-byte syncData buffer; a bad header resets
								// the buffers and the next notification is read as a new header.
								if (crtDataLen < 3 || crtDataLen > 230) {
									clearNotifyData(false);
									return;
								}
								bTemp = ByteUtil.cutByte(data, 2, 6);
								remainDataLen = ByteUtil.byte2Int(bTemp);
								// remainDataLen counts the body bytes still to come in the session
								// including this packet's body minus its two CRC bytes, so it
								// cannot be smaller than that; e.g. crtDataLen 102 needs a
								// remainder of at least 100.
								if (remainDataLen < (crtDataLen - 2)) {
									clearNotifyData(false);
									return;
								}

								// Marker values 1 and 2 select the two segmented file formats; any
								// other value takes the plain in-memory format.
								bTemp = ByteUtil.cutByte(data, 6, 7);// data中第7位是拼图标记
								isStartSyncData = true;
								isDataSyncing = true;

								if ((bTemp[0] & 0xff) == 1) {
									isHanZhengSyncData = true;
									isHanZhengSyncDataNew = false;

									String prefixPath = AppConfig
											.getCacheDownloadDir(mContext);

									// The 7-byte time at offsets 7 to 13 is the session end time;
									// a time at or before three years ago, or later than now,
									// discards this notification and re-arms header parsing.
									long syncEndTime = DateUtil
											.timeStr2L(DateUtil
													.getMyTime(ByteUtil.cutByte(
															data, 7, 14)));

									if ((syncEndTime <= threeYearsTimeL)
											|| (syncEndTime > (System
													.currentTimeMillis()))) {
										clearNotifyData(false);
										return;
									}

									// The file name carries the serial number and the end time, so
									// each device session gets its own file.
									String tempStr = "_"
											+ mConnectedICTDevice.getSerialNumber()
											+ "_" + syncEndTime;
									String path = new StringBuilder(prefixPath)
											.append(File.separator)
											.append(tempStr).toString();// 缓存文件名称+路径

									// A _done file with the same name is renamed back to _doing
									// and opened in append mode, so a repeated session extends the
									// earlier file instead of replacing it.
									if (hzfile == null) {
										File f = new File(new StringBuilder(path)
												.append("_done.dat").toString());
										if (f.exists()) {
											f.renameTo(new File(new StringBuilder(
													path).append("_doing.dat")
													.toString()));
										}
										hzFilePath = new StringBuilder(path)
												.append("_doing.dat").toString();
										hzfile = new FileOutputStream(hzFilePath,
												true);
									}
									// Each packet's file data starts with four '#' bytes and the
									// 7-byte header time; validateByteBuffer later splits files at
									// these marks.
									byte[] hzTagFlag = new byte[] { 35, 35, 35, 35 };
									hzfile.write(hzTagFlag);// 文件头写入特殊标记

									// The first packet of a session carries the largest remainder,
									// so it sets the total and zeroes progress; later packets with
									// smaller remainders leave both alone, e.g. remainders 1000,
									// 900 and 800 keep the total at 1000.
									if (hanZhengTotalLen <= remainDataLen) {
										hanZhengTotalLen = remainDataLen;
										hanZhengCrtLen = 0;
									}

									hzTime = ByteUtil.cutByte(data, 7, 14); // 从第7位开始的7位是时间
									hzfile.write(hzTime);
									// Offsets 0 to 13 are header and time and offset 14 is
									// skipped, so a first notification of 20 bytes contributes 5
									// body bytes.
									crtStageLen = (short) (data.length - 15);
									crtTotalLen += crtStageLen;
									byte[] bhzData = ByteUtil.cutByte(data, 15, 20);
									syncData.put(data, 15, crtStageLen);
								} else if ((bTemp[0] & 0xff) == 2) {
									isHanZhengSyncData = false;
									isHanZhengSyncDataNew = true;

									String prefixPath = AppConfig
											.getCacheDownloadDir(mContext);
									// The new-format file name holds only the serial number, so
									// new-format data for a device gathers in one _new_doing file
									// until completion, when analysisFile converts and deletes it.
									String tempStr = "_"
											+ mConnectedICTDevice.getSerialNumber();
									String path = new StringBuilder(prefixPath)
											.append(File.separator)
											.append(tempStr).toString();// 缓存文件名称+路径

									if (hzfile == null) {
										File f = new File(new StringBuilder(path)
												.append("_new_done.dat").toString());
										if (f.exists()) {
											f.renameTo(new File(new StringBuilder(
													path).append("_new_doing.dat")
													.toString()));
										}
										hzFilePath = new StringBuilder(path)
												.append("_new_doing.dat")
												.toString();
										hzfile = new FileOutputStream(hzFilePath,
												true);
									}
									byte[] hzTagFlag = new byte[] { 35, 35, 35, 35 };
									hzfile.write(hzTagFlag);// 文件头写入特殊标记

									if (hanZhengTotalLen <= remainDataLen) {
										hanZhengTotalLen = remainDataLen;
										hanZhengCrtLen = 0;
									}

									hzTime = ByteUtil.cutByte(data, 7, 14); // 从第7位开始的7位是时间
									hzfile.write(hzTime);
									crtStageLen = (short) (data.length - 15);
									crtTotalLen += crtStageLen;
									syncData.put(data, 15, crtStageLen);
								} else {
									isHanZhengSyncData = false;
									isHanZhengSyncDataNew = false;

									// The plain format copies from offset 6, keeping the marker
									// byte as the first body byte, so a 20-byte first notification
									// contributes 14.
									crtStageLen = (short) (data.length - 6);
									crtTotalLen += crtStageLen;
									syncData.put(data, 6, crtStageLen);
								}

							} else {
								// Continuation chunks are counted as 20 bytes each; when 20 or
								// fewer are still missing, only those are copied. E.g. crtDataLen
								// 50 in a segmented format with 20-byte notifications: 5, 25, 45,
								// then 5 more completes the packet.
								if ((crtDataLen - crtStageLen) <= 20) {
									int tLen = crtDataLen - crtStageLen;
									crtStageLen += tLen;
									crtTotalLen += tLen;
									syncData.put(data, 0, tLen);
								} else {
									crtStageLen += 20;
									crtTotalLen += 20;
									syncData.put(data, 0, data.length);
								}
							}
							// 当前片断同步结束，清空数据区域往下进行
							if ((crtStageLen == crtDataLen) && (crtDataLen > 0)) {
								// The packet is complete: new and plain formats are handled in
								// this branch and the older segmented format in the else, and both
								// paths end with the acknowledgment and buffer reset further down.
								if (!isHanZhengSyncData) {
									if (isHanZhengSyncDataNew) {
										// The last two buffered bytes are the device's CRC;
										// CodecUtil.getCrc16 of a CRC32 over the preceding bytes
										// must match, otherwise wrtSyncDataOprt re-enables sync
										// notifications and the switch write follows.
										byte[] crcBuffs = syncData.array();
										byte[] crcBuf = ByteUtil.cutByte(crcBuffs,
												syncData.position() - 2,
												syncData.position());
										short serverCrc16Value = ByteUtil
												.byte2Short(crcBuf);
										// B-------------开始计算CRC16值
										short crc16Value = CodecUtil
												.getCrc16(CodecUtil.getCrc32(0,
														crcBuffs, syncData.position() - 2));
										// E-------------计算CRC16值结束
										if (crc16Value != serverCrc16Value) {
											wrtSyncDataOprt(true);
											return;
										} else {
											byte[] tempData;
											int index = 0;
											// The checked body is a run of 8-byte records: those
											// whose byte 3 lies strictly between 60 and 255, which
											// includes the 0xfe date separators read by
											// reAnalysisFiles, go to hxlSyncData for the file, and
											// all others are decoded right away.
											while (index < (syncData.position() - 2)) {
												tempData = ByteUtil.cutByte(
														crcBuffs, index, index + 8);
												if (((tempData[3] & 0xff) > 60)
														&& ((tempData[3] & 0xff) < 255)) {
													hxlSyncData.put(tempData);
												} else {
													zdySyncData.put(tempData);
												}
												index += 8;
											}

											if ((null != zdySyncData)
													&& (zdySyncData.position() > 0)) {
												byte[] zdyArrays = zdySyncData
														.array();

												int len = zdySyncData.position();

												// The first four bytes of the header time give the
												// date, which is combined with each record's hour,
												// minute and second bytes.
												byte[] btime = ByteUtil.cutByte(
														hzTime, 0, 4);
												byte[] bTemp;
												int typeID = 0, nowIndex = 0;
												double bodyParValue = 0;
												List<BodyInfoBean> datas = new ArrayList<BodyInfoBean>();

												// 每条记录8字节：时间（时分秒3字节）、类型、1字节跳过、数值、2字节跳过
												while (nowIndex < len) {
													byte[] bHms = ByteUtil.cutByte(
															zdyArrays, nowIndex,
															nowIndex + 3);
													nowIndex += 3;

													bTemp = ByteUtil.cutByte(
															zdyArrays, nowIndex,
															nowIndex + 1);
													nowIndex++;
													typeID = bTemp[0] & 0xff;

													nowIndex++;

													bTemp = ByteUtil.cutByte(
															zdyArrays, nowIndex,
															nowIndex + 1);
													nowIndex++;
													// The value is a single unsigned byte, 0 to 255; the
													// two bytes after it are skipped.
													bodyParValue = (bTemp[0] & 0xff);

													nowIndex += 2;

													if ((typeID & 0xff) == 0x33) {
														continue;
													}

													BodyInfoBean bodyInfo = new BodyInfoBean();

													// The type selects one bit of the parameter id, e.g.
													// type 3 gives 1 << 2 = 4.
													bodyInfo.setBodyParID(1 << ((typeID & 0xff) - 1));
													bodyInfo.setGatherTime(DateUtil
															.timeStr2D2(DateUtil
																	.getMyTimeNew(
																			btime, bHms)));
													bodyInfo.setBodyParValues(bodyParValue);
													bodyInfo.setGatherType(1);

													bodyInfo.setUserName("");
													bodyInfo.setIsSaved(1);
													bodyInfo.setCheckupRoute(1);
													bodyInfo.setCheckupSource(0);
													bodyInfo.setSynSource(100);
													bodyInfo.setDeviceSerialNumber(mConnectedICTDevice
															.getSerialNumber());
													bodyInfo.setOperateTime(0D);
													datas.add(bodyInfo);
												}

												// Decoded records reach the listener with code 0 and
												// a list; file-bound records are only announced with
												// code 1 and no list.
												if (!datas.isEmpty()) {
													if (null != mICTBandSyncDataListener) {
														mICTBandSyncDataListener
																.syncData(
																		0,
																		datas,
																		hanZhengCrtLen,
																		hanZhengTotalLen,
																		"数据同步中……");
													}

													datas.clear();
												}
											}
											if ((null != hxlSyncData)
													&& (hxlSyncData.position() > 0)) {
												// File-bound records are appended right after the
												// '#' mark and header time written for this packet.
												hzfile.write(hxlSyncData.array(), 0,
														hxlSyncData.position());
												if (null != mICTBandSyncDataListener) {
													mICTBandSyncDataListener
															.syncData(
																	1,
																	null,
																	hanZhengCrtLen,
																	hanZhengTotalLen,
																	"数据同步中……");
												}
											}

											// Progress counts body bytes minus the two CRC bytes,
											// and the packet whose body equals the remainder is
											// the last of the session.
											hanZhengCrtLen += crtDataLen - 2;
											// 全部同步完成
											if ((crtDataLen - 2) == remainDataLen) {
												if ((null != hzfile)) {
													// The stream is closed before the rename so
													// analysisFile sees the complete data under its
													// _new_done name.
													hzfile.close();
													hzfile = null;

													File f = new File(hzFilePath);
													String endFilePath = hzFilePath
															.replace(
																	"_doing.dat",
																	"_done.dat");
													f.renameTo(new File(
															endFilePath));
												}
												// 同步完成
												if (null != mICTBandSyncDataListener) {
													mICTBandSyncDataListener
															.syncData(
																	1,
																	null,
																	hanZhengCrtLen,
																	hanZhengTotalLen,
																	"数据同步完成，开始解析文件数据……");
												}

												hanZhengTotalLen = 0;
												hanZhengCrtLen = 0;

												// analysisFile runs on the receiver's thread and
												// rewrites every finished new-format file before
												// syncDataFinish(0) is reported; its returned list
												// is not used here.
												analysisFile();

												if ((null != mICTBandSyncDataListener)) {
													mICTBandSyncDataListener
															.syncDataFinish(0);
												}
												isDataSyncing = false;

											}
										}
									} else {
										// 普通数据
										int crtIndex = remainDataLen;
										// Plain packets have no CRC check; records are read
										// straight from the buffer.
										int totalCrtLen = crtDataLen;
										byte[] crcBuffs = syncData.array();
										int dataLen = syncData.position();
										byte[] bTime, bFlag, bType;
										int typeID = 0, nowIndex = 0;
										double bodyParValue = 0;

										// Progress adds the full body length here, and the
										// progress callback only fires when the percentage is 100
										// or less.
										hanZhengCrtLen += totalCrtLen;
										int resultValue = (int) (hanZhengCrtLen * 100.0F / hanZhengTotalLen);

										if (resultValue <= 100) {
											if (null != mICTBandSyncDataListener) {
												mICTBandSyncDataListener.syncData(
														1, null, hanZhengCrtLen,
														hanZhengTotalLen, "数据同步中……");
											}
										}

										List<BodyInfoBean> datas = new ArrayList<BodyInfoBean>();
										// 每条记录：时间（7字节）、类型、标记、以#结尾的数值
										while (nowIndex < dataLen) {
											bTime = ByteUtil.cutByte(crcBuffs,
													nowIndex, nowIndex + 7);
											nowIndex += 7;

											bType = ByteUtil.cutByte(crcBuffs,
													nowIndex, nowIndex + 1);
											nowIndex++;
											typeID = bType[0] & 0xff;

											bFlag = ByteUtil.cutByte(crcBuffs,
													nowIndex, nowIndex + 1);
											nowIndex++;
											int valueStart = nowIndex;
											// The value is the ASCII text up to the next '#',
											// which is then skipped; with no '#' the value runs to
											// the end of the buffer.
											while (nowIndex < dataLen) {
												if (crcBuffs[nowIndex] == 35) {
													break;
												} else {
													nowIndex++;
												}
											}
											byte[] bodyParValueByte = ByteUtil
													.cutByte(crcBuffs, valueStart,
															nowIndex);
											nowIndex++;

											// Type 0xff is a motion-state marker stored with value
											// 0 and gather type 2; it bypasses the skip rules and
											// the id and time checks below.
											if ((typeID & 0xff) == 0xff) {
												BodyInfoBean bodyInfo = new BodyInfoBean();
												bodyInfo.setBodyParID(0xFF);
												bodyInfo.setBodyParValues(0.0);
												bodyInfo.setGatherType(2);// 运动状态
												bodyInfo.setGatherTime(DateUtil
														.timeStr2D2(DateUtil
																.getMyTime(bTime)));
												bodyInfo.setUserName("");
												bodyInfo.setIsSaved(1);
												bodyInfo.setCheckupRoute(1);
												bodyInfo.setCheckupSource(0);
												bodyInfo.setSynSource(100);
												bodyInfo.setDeviceSerialNumber(mConnectedICTDevice
														.getSerialNumber());
												bodyInfo.setOperateTime(0D);
												datas.add(bodyInfo);

												continue;
											}

											// Type 0x33 records are skipped in every format.
											if ((typeID & 0xff) == 0x33) {
												continue;
											}

											BodyInfoBean bodyInfo = new BodyInfoBean();
											// Type 2 gives id 2; type 0 shifts by -1, which Java
											// masks to 31, so the id is negative and the check
											// below drops it.
											bodyInfo.setBodyParID(1 << ((typeID & 0xff) - 1));

											String bodyParValueStr = ByteUtil
													.asciiToStr(bodyParValueByte);
											// An empty value skips the record; a non-numeric one
											// throws into the catch below, which ends the session
											// with -1.
											if (TextUtils.isEmpty(bodyParValueStr)) {
												continue;
											}
											bodyParValue = Double
													.valueOf(bodyParValueStr);

											bodyInfo.setBodyParValues(bodyParValue);
											// In this format, type 1 (id 1) is never delivered;
											// flag 0 marks a log record with gather type 1 and any
											// other flag a motion-state record with gather type 2.
											if (bodyInfo.getBodyParID() == 0x1) {
												continue;
											} else if ((bFlag[0] & 0xff) == 0x0) {
												bodyInfo.setGatherType(1);// 日志记录
											} else {
												bodyInfo.setGatherType(2);// 运动状态
											}
											bodyInfo.setGatherTime(DateUtil
													.timeStr2D2(DateUtil
															.getMyTime(bTime)));
											bodyInfo.setUserName("");
											bodyInfo.setIsSaved(1);
											bodyInfo.setCheckupRoute(1);
											bodyInfo.setCheckupSource(0);
											bodyInfo.setSynSource(100);
											bodyInfo.setDeviceSerialNumber(mConnectedICTDevice
													.getSerialNumber());
											bodyInfo.setOperateTime(0D);

											// Records with a negative id, a negative time or a
											// time more than 60 seconds past now are dropped; the
											// gather time is compared with the current time in
											// seconds.
											if ((bodyInfo.getBodyParID() < 0)
													|| (bodyInfo.getGatherTime() < 0)
													|| (bodyInfo.getGatherTime() > ((System
															.currentTimeMillis() / 1000.0) + 60))) {
												continue;
											}
											datas.add(bodyInfo);
										} // end while
										isDataSyncing = false;
										if (!datas.isEmpty()) {
											if (null != mICTBandSyncDataListener) {
												mICTBandSyncDataListener.syncData(
														0, datas, hanZhengCrtLen,
														hanZhengTotalLen,
														"数据同步中……");
											}
											datas.clear();
										}
										// The plain session ends when the remainder equals this
										// packet's full body length.
										if (crtIndex == totalCrtLen) {
											isDataSyncing = false;
											// 同步完成
											if (null != mICTBandSyncDataListener) {
												mICTBandSyncDataListener
														.syncDataFinish(0);
											}
										}
									}
								} else {
									// Older segmented format: after the same CRC check the whole
									// buffer, CRC included, is appended to the file, and the
									// records are not decoded here.
									byte[] crcBuffs = syncData.array();
									byte[] crcBuf = ByteUtil.cutByte(crcBuffs,
											syncData.position() - 2,
											syncData.position());
									short serverCrc16Value = ByteUtil
											.byte2Short(crcBuf);
									// B-------------开始计算CRC16值
									short crc16Value = CodecUtil
											.getCrc16(CodecUtil.getCrc32(0,
													crcBuffs, syncData.position() - 2));

									// E-------------计算CRC16值结束
									if (crc16Value != serverCrc16Value) {
										wrtSyncDataOprt(true);
										return;
									} else {
										hzfile.write(crcBuffs, 0, syncData
												.position());
										// Same completion rule as the new format; until then
										// progress is reported only below 100 percent.
										hanZhengCrtLen += crtDataLen - 2;
										int resultValue = (int) (hanZhengCrtLen * 100.0F / hanZhengTotalLen);
										// 全部同步完成
										if ((crtDataLen - 2) == remainDataLen) {
											if ((null != hzfile)) {
												hzfile.close();
												hzfile = null;
											}
											// 同步完成
											if (null != mICTBandSyncDataListener) {
												mICTBandSyncDataListener
														.syncData(1, null,
																hanZhengCrtLen,
																hanZhengTotalLen,
																"数据同步完成，开始解析文件数据……");
											}

											hanZhengTotalLen = 0;
											hanZhengCrtLen = 0;
											isDataSyncing = false;

											// The file is renamed after the close above;
											// analysisFile leaves this plain _done file in place
											// and counts it among the finished data files.
											File f = new File(hzFilePath);
											String endFilePath = hzFilePath
													.replace("_doing.dat",
															"_done.dat");
											f.renameTo(new File(endFilePath));
											analysisFile();

											if ((null != mICTBandSyncDataListener)) {
												mICTBandSyncDataListener
														.syncDataFinish(0);
											}
										} else if ((resultValue < 100)
												&& (null != mICTBandSyncDataListener)) {
											mICTBandSyncDataListener.syncData(1,
													null, hanZhengCrtLen,
													hanZhengTotalLen, "数据同步中……");
										}
									}
								}

								// Closing after each packet means the debug log reopens in append
								// mode on the next packet's first notification.
								if (DebugModel) {
									logfile.close();
									logfile = null;
								}

								// The finished packet's counted body length is acknowledged to the
								// device, and clearNotifyData then re-arms header parsing for the
								// next packet.
								wrtSyncStage(crtStageLen);
								clearNotifyData(false);
							}
						} catch (Exception ex) {
							// Any failure while handling sync data resets buffers and session
							// progress and reports syncDataFinish(-1); an open hzfile is left as
							// it is.
							try {
								clearNotifyData(false);
								hanZhengTotalLen = 0;
								hanZhengCrtLen = 0;

								isDataSyncing = false;

								ex.printStackTrace();

								if (null != mICTBandSyncDataListener) {
									mICTBandSyncDataListener.syncDataFinish(-1);
								}
							} catch (Exception eex) {
								eex.printStackTrace();
							}
						}
					} else if (BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID
							.toString().equals(uuid)) {// electronic quantity
						// Byte 0 is the battery level, read as an unsigned value.
						int resultValue = Integer.valueOf(ByteUtil
								.bytesToIntStr(ByteUtil.cutByte(data, 0, 1)));
						mConnectedICTDevice.setElecLevel(resultValue);

						if (null != mICTBandElecStateListener && !isAutoConnect) {
							mICTBandElecStateListener
									.receiveElectronic(resultValue);
						}

						// Only the first battery notification after isElcReceved is cleared, and
						// only one longer than the level byte, carries module versions.
						if (!isElcReceved && data.length > 1) {
							isElcReceved = true;

							// The payload is reversed before slicing. With more than 13 bytes,
							// reversed bytes 1 and 2 are the protocol version and slicing starts
							// at 3; otherwise the version stays zero and slicing starts at 0. E.g.
							// 16 bytes: groups at reversed 3 to 5, 6 to 8, 9 to 11 and 12 to 14,
							// and reversed 15 is the level.
							byte[] rdata = ByteUtil.byteReverse(data);
							int startIndex = 0;

							byte[] fVersion = new byte[2];
							if (rdata.length > 13) {
								fVersion = ByteUtil.cutByte(rdata, startIndex
										+ 1, startIndex + 3);

								startIndex += 3;
							}

							// A protocol byte above 2 shows a toast asking for a newer SDK;
							// parsing continues either way.
							if (((fVersion[0] & 0xff) > 2)
									|| ((fVersion[1] & 0xff) > 2)) {
								Toast.makeText(mContext,
										"此SDK版本不兼容此协议版本，请升级SDK.", Toast.LENGTH_LONG)
										.show();
							} else if (((fVersion[0] & 0xff) < 0)
									|| ((fVersion[1] & 0xff) < 0)) {
								Toast.makeText(mContext,
										"此SDK版本不兼容此协议版本，请升级设备固件版本.",
										Toast.LENGTH_LONG).show();
							}

							// Four 3-byte groups, in reversed order, give the E, D, C and B module
							// versions, which are stored before the details are delivered and the
							// firmware query is sent.
							byte[] data1 = ByteUtil.cutByte(rdata, startIndex,
									startIndex + 3);
							startIndex += 3;
							String mE1version = StringUtil
									.getSpecString(new String(data1, "UTF-8"));
							byte[] data2 = ByteUtil.cutByte(rdata, startIndex,
									startIndex + 3);
							startIndex += 3;
							String mDversion = StringUtil
									.getSpecString(new String(data2, "UTF-8"));
							byte[] data3 = ByteUtil.cutByte(rdata, startIndex,
									startIndex + 3);
							startIndex += 3;
							String mCversion = StringUtil
									.getSpecString(new String(data3, "UTF-8"));
							byte[] data4 = ByteUtil.cutByte(rdata, startIndex,
									startIndex + 3);
							startIndex += 3;
							String mBversion = StringUtil
									.getSpecString(new String(data4, "UTF-8"));

							mConnectedICTDevice.setFirmwareMBVersion(mBversion);
							mConnectedICTDevice.setFirmwareMCVersion(mCversion);
							mConnectedICTDevice.setFirmwareMDVersion(mDversion);
							mConnectedICTDevice.setFirmwareMEVersion(mE1version);

							if (mICTBandDetailsInfoListener != null) {
								mICTBandDetailsInfoListener
										.receiveICTBandInfo(mConnectedICTDevice);
							}

							checkFiremareVersion();
						}
					} else if (BleConst.FIRMWARE_UPDATE_CHA_UUID.toString()
							.equalsIgnoreCase(uuid) && (data != null)) {

						// Byte 2 is the frame type; 0x03 is the device's answer to a start frame,
						// and its byte 3 says what to send next.
						byte[] bType = ByteUtil.cutByte(data, 2, 3);
						if (bType[0] == 0x03) {// 返回升级应答
							byte[] bReadyByte = ByteUtil
									.cutByte(data, 3, 4);
							// 2 asks for the next frame and 3 for the previous one again;
							// startWrtFirmareFileData reads from the file only for 2. Any other
							// value means no upgrade: the reader is closed and the listener gets
							// -1.
							if (bReadyByte[0] == 2 || bReadyByte[0] == 3) {
								startWrtFirmareFileData(bReadyByte[0]);
							} else {// 无需升级
								if (null != upgradeFileReader) {
									upgradeFileReader.close();
								}
								upgradeFileReader = null;

								lastFrameBytes = null;
								lastFrameBytesCnt = 0;

								if ((null != mICTBandCouldUpdateFirmwareListener)) {
									mICTBandCouldUpdateFirmwareListener
											.updateResultState(-1);// 无需升级
								}
							}
						}
					} else if (BleConst.WARNING_CHA_UUID.toString().equals(
							uuid) && (data != null)) {
						try {
							// Byte 0 is the config id, and only id 0 is decoded.
							byte[] redata = ByteUtil.cutByte(data, 0, 1);
							String rdata = String.valueOf(redata[0] & 0xff);

							int configid = Integer.valueOf(rdata);
							if (configid == 0) {
								// The first two bytes, zero config byte included, are read as a
								// short length, and 2 is added to get the end offset of the
								// entries.
								byte[] buff = ByteUtil.cutByte(data, 0, 2);

								int index = ByteUtil.byte2Short(buff);
								index += 2;

								int i = 2;
								String ctype = "";

								SportBean bean = new SportBean();
								// Each entry is one ASCII digit type followed by text up to '#': 1
								// steps, 2 distance, 3 calories; other types are read and ignored.
								// A non-digit type throws, and the catch below drops the whole
								// notification.
								while (i < index) {
									byte[] bTemp = ByteUtil.cutByte(data, i,
											i + 1);// 数据类型，后跟以#结尾的内容
									ctype = new String(bTemp);

									int valType = Integer.valueOf(ctype);
									i++;

									int valueStart = i;
									while (i < index) {
										if (data[i] == 35) {
											break;
										} else {
											i++;
										}
									}
									byte[] dataByte = ByteUtil.cutByte(data,
											valueStart, i);
									i++;

									switch (valType) {
									case 1:// step
										bean.setCrtSteps(Integer
												.valueOf(new String(dataByte)));
										break;
									case 2:// distance
										bean.setDistance(Integer
												.valueOf(new String(dataByte)));
										break;
									case 3:// calorie
										// If the calorie text does not parse, a second attempt
										// reads bytes from offset 0 of the notification with the
										// value's length minus two; failing that, the calorie
										// stays unset.
										try {
											bean.setCalorie(Double
													.valueOf(new String(
															dataByte)));

										} catch (Exception ex) {
											try {
												byte[] temp = ByteUtil
														.cutByte(
																data,
																0,
																dataByte.length - 2);
												bean.setCalorie(Double
														.valueOf(new String(
																temp)));

											} catch (Exception e) {
												e.printStackTrace();
											}
											ex.printStackTrace();
										}

										break;
									}
								}

								// The listener gets a bean for every notification decoded without
								// an exception, even one whose entries set nothing.
								if (null != mICTBandSportListener) {
									mICTBandSportListener.receiveSportData(bean);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (BleConst.CHECKUP_DATA_UPDATE_CHA_UUID
							.toString().equals(uuid)) {
						try {
							// Two length bytes, then the body at offsets 2 up to msgLen: a 7-byte
							// time, a type byte, one skipped byte, and ASCII value text that ends
							// at '#' or at msgLen.
							byte[] bufflen = ByteUtil.cutByte(data, 0, 2);
							short msgLen = ByteUtil.byte2Short(bufflen);
							byte[] msgBody = ByteUtil.cutByte(data, 2,
									msgLen + 1);

							BodyInfoBean bodyInfo = new BodyInfoBean();
							int indexLen = 0;
							byte[] bTime = ByteUtil.cutByte(msgBody, indexLen,
									indexLen + 7);
							indexLen += 7;
							byte[] bFlag = ByteUtil.cutByte(msgBody, indexLen,
									indexLen + 1);
							indexLen++;

							indexLen++;
							while (indexLen < msgLen) {
								if (msgBody[indexLen] == 35) {
									break;
								} else {
									indexLen++;
								}
							}
							byte[] bodyParValueByte = ByteUtil.cutByte(
									msgBody, 9, indexLen);

							byte typeByte = bFlag[0];
							// The type byte selects the parameter bit, e.g. type 3 gives 4.
							int bodyParId = 1 << ((typeByte & 0xff) - 1);
							bodyInfo.setGatherTime(DateUtil.timeStr2D2(DateUtil
									.getMyTime(bTime)));
							bodyInfo.setBodyParID(bodyParId);
							bodyInfo.setGatherType(16);

							String bodyParValueStr = ByteUtil
									.asciiToStr(bodyParValueByte);
							double bodyParValue = Double
									.valueOf(bodyParValueStr);
							bodyInfo.setBodyParValues(bodyParValue);

							// Gather type 16 and isSaved 2 mark live measurements.
							bodyInfo.setIsSaved(2); // 缓存
							bodyInfo.setCheckupRoute(1);
							bodyInfo.setCheckupSource(0);
							bodyInfo.setSynSource(100);

							// Bits of the arrived parameters accumulate. Continuous mode delivers
							// each reading at once and clears the list; single mode waits until
							// the bits equal the requested mask, e.g. mask 5 completes once types
							// 1 and 3 have arrived, then cancels the timeout and delivers through
							// the handler.
							collectDatas.add(bodyInfo);
							isCheckupDataOk |= bodyParId;
							if (!isSingleCollect) {
								if (null != mICTBandMeasureListener) {
									mICTBandMeasureListener
											.measureDatas(collectDatas);
									collectDatas.clear();
								}
							} else {
								if (isCheckupDataOk == measureParameter) {
									mHandler.removeCallbacks(mDelayRunnable);// 移除任务
									mHandler.sendEmptyMessage(0);
								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// For an ordered broadcast this keeps lower-priority receivers from getting the event.
			abortBroadcast();

		}
	};
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Copy of the downloaded module list, indexed by updateCrtCnt while modules are flashed one
	 * after another.
	 */
	private List<FiremareModBean> upgradeInfos;
	/**
	 * Shared by two transfers: the byte offset of monitor chunks and the entry index of threshold
	 * entries, so only one of them can run at a time.
	 */
	private short crtMonitorBytelen = 0;
	/**
	 * Total bytes of a monitor transfer or entry count of a threshold transfer; 0 makes both
	 * writers return at once.
	 */
	private short crtMonitorByteTotallen = 0;
	/**
	 * The complete monitor packet, a 2-byte length then ASCII text, sent in 20-byte chunks.
	 */
	private byte[] monitorByteData;
	/**
	 * One encoded threshold entry per row, and one write per row.
	 */
	private byte[][] thresholdByteData;
	/**
	 * Set by wrtSyncDataOprt and consumed by the next sync-data write success, which then writes
	 * the start switch.
	 */
	private boolean isSyncBegin = false;
	/**
	 * OR of the parameter bits received since beginMeasuring.
	 */
	private short isCheckupDataOk = 0;
	/**
	 * Readings of the current measurement; stopMeasuring sets it to null.
	 */
	private List<BodyInfoBean> collectDatas;
	/**
	 * The requested mask; single mode completes when the received bits equal it exactly.
	 */
	private short measureParameter = 0;
	/**
	 * True for mode 1, where readings are held until the set is complete or the timeout fires.
	 */
	private boolean isSingleCollect = false;
	/**
	 * Set by beginMeasuring so that the success of its parameter write enables data notifications.
	 */
	private boolean isBeginMeasuring = false;
	/** 测量超时延时任务 */
	private Runnable mDelayRunnable = new Runnable() {
		// Timeout for beginMeasuring, posted for 60 seconds; it delivers whatever was collected
		// through message 0.
		@Override
		public void run() {
			mHandler.removeCallbacks(mDelayRunnable);// 移除任务
			mHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * Cleared before battery notifications are enabled; the first notification after that parses
	 * versions and sets it again.
	 */
	private boolean isElcReceved = false;
	/**
	 * Index of the module being downloaded; -1 after a failed download stops the chain.
	 */
	private int crtDownIndex = 0;
	private boolean isUpdating = false;
	/**
	 * Number of downloaded modules; nonzero means an update is ready, and it is set only when
	 * every download of the list succeeded.
	 */
	private int updateTotalCnt = 0;
	/**
	 * Number of modules whose upgrade has been started.
	 */
	private int updateCrtCnt = 0;
	/**
	 * Cleared by upgradeStart and set when the start frame goes out, so each module gets exactly
	 * one.
	 */
	private boolean isUpgradeStart = false;
	/**
	 * Underscore-separated firmware file name; its second and third parts choose the module number
	 * in upgradeFirmare.
	 */
	private String upgradeCrtFileName = "";
	/**
	 * Opened on the first "send next" reply of a module and closed at end of file, on a "no
	 * upgrade" reply or by upgradeFirmare.
	 */
	private volatile FileInputStream upgradeFileReader;
	/**
	 * Size of the current firmware file and the divisor for progress; zero or less stops frame
	 * sending.
	 */
	private volatile long upgradeFileLen = 0L;
	/**
	 * Payload bytes sent so far for the current module.
	 */
	private volatile int lastFrameBytesCnt = 0;
	/**
	 * The last frame built, kept so a repeat reply can send it again unchanged.
	 */
	private volatile byte[] lastFrameBytes = null;
	/**
	 * Module number placed in the high four bits of the start and end frame bytes.
	 */
	private volatile int frameFlagH = 0;
	/**
	 * Appended to the firmware query; set by updateFiremare.
	 */
	private String sid;
	/**
	 * Set by updateFiremareCheck; updateFiremare throws until then.
	 */
	private boolean isUpdateFiremareChecked = false;
	/**
	 * Set by autoConnect after the last firmware frame. While true, listeners are mostly silent
	 * and the receiver itself drives reconnect, password and time sync; it is cleared when the
	 * time write succeeds or connectICTBand is called.
	 */
	private boolean isAutoConnect = false;

	private BandService() {

	}

	public static BandService getInstance() {
		return mBandService;
	}

	/**
	 * 重新归档新格式数据文件，并返回本地已完成的数据文件路径
	 */
	private List<String> analysisFile() {
		// Rewrites each _new_done file in the cache directory into per-segment _done files, then
		// collects the paths of all other _done files; the callers here ignore the list.
		List<String> errorFileNames;
		String mylof = AppConfig.getCacheDownloadDir(mContext);
		errorFileNames = new ArrayList<String>();

		// The prefix is a single underscore, so files of every device are considered.
		String filePreffix = new StringBuilder("_").append("").toString();

		final String str1 = filePreffix;
		File fileObj = new File(mylof);
		// ListFiles()获取在目录下对应类型和文件名格式的文件列
		File[] omyfiles = fileObj.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(str1)
						&& filename.endsWith("_new_done.dat");
			}
		});

		for (File filemy : omyfiles) {
			if (filemy.isFile()) {
				String filepath = filemy.getPath();
				// The name is the second piece of the full path split on underscores; with no
				// underscore in the directory path and a file such as _123_new_done.dat it is
				// "123", which becomes part of the output names.
				String name = filemy.getPath().split("_")[1];
				reAnalysisFiles(mylof, filepath, name);
			}
		}

		// A plain _done suffix also matches _new_done names, hence the explicit exclusion.
		File[] myfiles = fileObj.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(str1)
						&& filename.endsWith("_done.dat")
						&& !filename.endsWith("_new_done.dat");
			}
		});

		for (File filemy : myfiles) {
			if (filemy.isFile()) {
				errorFileNames.add(filemy.getPath());
			}
		}

		return errorFileNames;
	}

	/**
	 * Requires a context and a discovered set of GATT services; it does not require the password.
	 */
	private void checkConState() throws Exception{
		checkInit();

		if (!isBleConnected) {
			throw new IllegalStateException("设备未连接，请先连接再操作!");
		}
	}

	/**
	 * Posts the hardware version and five module versions as a JSON string nested under
	 * "parameters"; a reply with result "0" and a non-empty list is sorted by
	 * MultFiremareModComparator and downloaded in that order. The reply is handled asynchronously,
	 * so updateTotalCnt changes some time after the battery notification that led here.
	 */
	private void checkFiremareVersion() {
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			hashMap = new HashMap<String, Object>();
			hashMap.put("deviceType", "Redhare");
			hashMap.put("deviceHWVersion", mConnectedICTDevice.gethWVersion());
			hashMap.put("redhare_MA_App",
					mConnectedICTDevice.getFirmwareMAVersion());
			hashMap.put("redhare_MA_Boot",
					mConnectedICTDevice.getFirmwareMBVersion());
			hashMap.put("redhare_MB_App",
					mConnectedICTDevice.getFirmwareMCVersion());
			hashMap.put("redhare_MB_Boot",
					mConnectedICTDevice.getFirmwareMDVersion());
			hashMap.put("redhare_MB_SD",
					mConnectedICTDevice.getFirmwareMEVersion());

			Gson gson = new Gson();
			String hashMapStr = gson.toJson(hashMap);
			// The session id is appended as a query parameter.
			String url = "https://api.vendor.example:9091/plugins/ictService/getmultfirmware?jid=sync@vendor.example/mobile&sid="
					+ sid;
			hashMap = new HashMap<String, Object>();
			hashMap.put("parameters", hashMapStr);
			hashMapStr = gson.toJson(hashMap);
			StringEntity str = new StringEntity(hashMapStr.toString(), "utf-8");// 解决中文乱码问题
			str.setContentEncoding("UTF-8");
			str.setContentType("application/json");
			AbRequestParams params = new AbRequestParams();
			params.setmStringEntity(str);

			AbHttpUtil.getInstance(mContext).post(url, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if ((statusCode != 200) || TextUtils.isEmpty(content)) {
								return;
							}

							Gson gson = new Gson();
							try {
								MultFiremareVersionInfo myinfo = gson.fromJson(
										content, MultFiremareVersionInfo.class);
								// Any result other than "0" ends here; a body that does not parse
								// is printed and ignored.
								if ((myinfo != null)
										&& (!myinfo.getResult().equals("0"))) {
									return;
								}

								List<FiremareModBean> infos = myinfo.getInfo();
								if ((infos != null) && (!infos.isEmpty())) {

									Collections.sort(infos,
											new MultFiremareModComparator());

									// Downloads always start again from the first module of the
									// new list.
									crtDownIndex = 0;
									downFiremareMod(infos);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void checkInit() throws Exception {
		if (null == mContext) {
			throw new IllegalStateException("上下文为null异常,未初始化!");
		}
	}

	private void checkIsUpdatedChecked() {
		if (!isUpdateFiremareChecked) {
			throw new IllegalStateException("请先检查是否有更新!");
		}
	}

	/**
	 * Includes checkConState; the password flag is set only by an authentication result of 1.
	 */
	private void checkPwdConState() throws Exception{
		checkInit();

		checkConState();

		if (!isBlePwdConnected) {
			throw new IllegalStateException("设备通过密码验证并成功连接，请先验证PIN码再操作!");
		}
	}

	/**
	 * Use is allowed offline: no network, an HTTP failure or an unexpired date all give
	 * validateResult(0). Only a successful reply whose "info" date is in the past destroys the SDK
	 * and reports -1, and a non-200 or empty reply reports nothing at all.
	 */
	private void checkSDKVersion(String key) {
		try {
			if (!AbAppUtil.isNetworkAvailable(mContext)) {
				if (mICTBandListener != null) {
					mICTBandListener.validateResult(0);
				}

				return;
			}

			HashMap<String, Object> hashMap;
			hashMap = new HashMap<String, Object>();
			hashMap.put("facturerNo", key);
			hashMap.put("sdkVer", sdkVersion);

			Gson gson = new Gson();
			String hashMapStr = gson.toJson(hashMap);
			// The endpoint can be replaced through the band.sdk.authUrl system property.
			String url = System.getProperty("band.sdk.authUrl", "https://api.vendor.example:9091/plugins/healthmanage/bluetoothsdkauth");
			StringEntity str = new StringEntity(hashMapStr.toString(), "utf-8");// 解决中文乱码问题
			str.setContentEncoding("UTF-8");
			str.setContentType("application/json");
			AbRequestParams params = new AbRequestParams();
			params.setmStringEntity(str);

			AbHttpUtil.getInstance(mContext).post(url, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if ((statusCode != 200) || TextUtils.isEmpty(content)) {
								return;
							}

							try {
								JSONObject jsonObject = new JSONObject(content);
								long endTime = Long.valueOf(jsonObject
										.optString("info"));

								// "info" holds seconds since the epoch, hence the multiplication
								// by 1000 before comparing with the current milliseconds.
								if (((endTime * 1000) >= (System
										.currentTimeMillis()))) {// 此时才能使用蓝牙
									if (null != mICTBandListener) {
										mICTBandListener.validateResult(0);
									}
									return;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}

							// 到此表示验证失败
							try {
								destroyBandSDK();
								if (null != mICTBandListener) {
									mICTBandListener.validateResult(-1);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							if (mICTBandListener != null) {
								mICTBandListener.validateResult(0);
							}
						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the next module in download order using the file name after the last '/', and counts
	 * it as started; with none left it reports 0, the end of the whole update.
	 */
	private void checkUpdateState() {
		if (updateCrtCnt < updateTotalCnt) {
			String downURL = upgradeInfos.get(updateCrtCnt).getDownURL();
			String fileName = downURL.substring(
					downURL.lastIndexOf("/") + 1, downURL.length());
			upgradeStart(fileName);
			updateCrtCnt++;
			isUpdating = true;
		} else {
			if (null != mICTBandCouldUpdateFirmwareListener) {
				mICTBandCouldUpdateFirmwareListener.updateResultState(0);
			}
		}
	}

	/**
	 * Unbinding the service is what drops the connection; the broadcast receiver stays registered
	 * until cancelReceiver.
	 */
	private void clearLeData() {
		bluetoothMacAddress = null;
		mConnectedICTDevice = null;
		isBleConnected = false;
		isBlePwdConnected = false;

		if (null != mContext) {
			mContext.unbindService(mServiceConnection);
		}
	}

	/**
	 * Each module is downloaded on a new thread that starts the next download after a success, so
	 * downloads run strictly in order. Only after the last one are the counters and upgradeInfos
	 * set, and a failure leaves them as they were.
	 */
	private void downFiremareMod(final List<FiremareModBean> infos) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String downURL = infos.get(crtDownIndex).getDownURL();
				String fileName = downURL.substring(downURL.lastIndexOf("/") + 1,
						downURL.length());
				int rs = AbFileUtil.downloadUpdateFile(downURL, fileName, mContext,
						false);
				if (rs == -1) {
					crtDownIndex = -1;
				} else {
					crtDownIndex++;
				}

				if (crtDownIndex == -1) {
					return;// 证明下载失败了
				}

				if (crtDownIndex == infos.size()) {
					updateTotalCnt = infos.size();
					updateCrtCnt = 0;
					// Collections.copy needs a destination at least as long as the source, hence
					// the list pre-filled with as many nulls as there are modules.
					upgradeInfos = new ArrayList<FiremareModBean>(Arrays.asList(
							new FiremareModBean[infos.size()]));
					Collections.copy(upgradeInfos, infos);
				} else if (crtDownIndex < infos.size()) {
					downFiremareMod(infos);
				}
			}
		}).start();
	}

	/**
	 * Resets the connection flags and the update check; the handler is bound to the main looper,
	 * so measurement callbacks reach the main thread.
	 */
	private void innerInit(Context mContext, ICTBandListener mICTBandListener) {
		this.mContext = mContext;
		isBleConnected = false;
		isBlePwdConnected = false;
		isUpdateFiremareChecked = false;

		this.mICTBandListener = mICTBandListener;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if ((msg.what == 0) && (mICTBandMeasureListener != null)) {
					mICTBandMeasureListener.measureDatas(collectDatas);
				}
			}
		};

		gattServiceIntent = new Intent(this.mContext, BluetoothLeService.class);
	}

	/**
	 * Splits a new-format file into one _done file per date segment. Each chunk from
	 * validateByteBuffer starts with four '#' bytes and a 7-byte header whose first four bytes are
	 * the date, followed by 8-byte records; a record whose byte 3 is 0xfe opens a new output file,
	 * and later records are appended to it. Records before a chunk's first separator are dropped,
	 * and the source file is deleted only when everything succeeded.
	 */
	private void reAnalysisFiles(String mylof, String path, String name) {
		final int PKGLEN = 8;
		FileOutputStream mfile = null;
		try {
			byte[] data = readFile(path);
			if (null == data) {
				return;
			}
			List<byte[]> errorDeviceDatas = validateByteBuffer(data);
			data = null;

			System.gc();

			String endPath = mylof + File.separatorChar + "_" + name;
			byte[] hzTagFlag = new byte[] { 35, 35, 35, 35 };
			ByteBuffer mbf = ByteBuffer.allocate(1024 * 32);
			// 未识别的标记沿用上一次的值
			int vrtag = 1;

			for (byte[] sdata : errorDeviceDatas) {
				int dataLen = sdata.length;
				byte[] bTemp = ByteUtil.cutByte(sdata, 4, 11);
				// 开机时间
				byte[] basicTime = ByteUtil.cutByte(bTemp, 0, 4);

				int nowIndex = 11;
				long startTime = 0L;
				while (nowIndex < dataLen) {

					// A separator record first closes the previous output, flushing any buffered
					// bytes.
					if (((sdata[nowIndex + 3] & 0xff) == 0xfe)) { // 新的日期的分割

						if (null != mfile) {
							if ((null != mbf) && (mbf.position() > 0)) {
								mfile.write(mbf.array(), 0, mbf.position());
							}

							mfile.close();
							mbf.clear();
							mfile = null;
						}

						// The segment start combines the header date with the separator's hour,
						// minute and second bytes.
						startTime = DateUtil.timeStr2L(DateUtil.getMyTimeNew(basicTime,
								ByteUtil.cutByte(sdata, nowIndex, nowIndex + 3)));

						int velue = sdata[nowIndex + 4] & 0xff;
						byte vtag = sdata[nowIndex + 5];

						// Separator byte 5 maps to the kind digit in the file name: 16 gives 1, 11
						// gives 2, 10 gives 3, 12 gives 4, 13 gives 5, and any other value keeps
						// the previous kind. E.g. byte 4 = 9 and byte 5 = 11 give a name ending in
						// _<start>_2_9_done.dat.
						if ((int) vtag == 16) {
							vrtag = 1; // 血压
						} else if ((int) vtag == 10) {
							vrtag = 3;
						} else if ((int) vtag == 11) {
							vrtag = 2; // 心率
						} else if ((int) vtag == 12) {
							vrtag = 4; // 睡眠
						} else if ((int) vtag == 13) {
							vrtag = 5;
						}

						String tempStr = "_" + startTime + "_" + vrtag + "_"
								+ velue;

						String newPath = endPath + tempStr + "_done.dat";

						// Opened in append mode, so running again on the same source adds to an
						// existing output instead of replacing it.
						mfile = new FileOutputStream(newPath, true);
						// Each output begins with the '#' mark, the header and the separator
						// record itself.
						mbf.put(hzTagFlag);
						mbf.put(bTemp);
						mbf.put(sdata, nowIndex, PKGLEN);
					} else {
						if (null != mfile) {
							// The 32 KB buffer is flushed whenever fewer than 8 bytes remain, so a
							// record is never split between writes.
							if (mbf.remaining() < PKGLEN) {
								mfile.write(mbf.array(), 0, mbf.position());
								mbf.clear();
							}

							byte[] dataDb = ByteUtil.cutByte(sdata, nowIndex,
									nowIndex + PKGLEN);
							byte[] dataShow = ByteUtil.cutByte(dataDb, 0, 3);
							// A record whose first three bytes are zero gets another mark and
							// header written in front of it.
							if (dataShow[2] == 0 && dataShow[1] == 0
									&& dataShow[0] == 0) {
								mbf.put(hzTagFlag);
								mbf.put(bTemp);
							}
							mbf.put(dataDb);
						}
					}
					// Records are read as exactly 8 bytes; a trailing partial record makes the
					// index run past the chunk, the exception is caught, and the source file is
					// kept.
					nowIndex += PKGLEN;
				}
			}

			if (null != mfile) {
				if ((null != mbf) && (mbf.position() > 0)) {
					mfile.write(mbf.array(), 0, mbf.position());
				}

				mfile.close();
				mbf.clear();
				mfile = null;
			}

			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			// Closes a stream left open when an exception interrupted the loop.
			if (null != mfile) {
				try {
					mfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file into an array sized from its length; any failure, a short read
	 * included, returns null.
	 */
	private byte[] readFile(String path) {
		try {
			File file = new File(path);
			int len = (int) file.length();
			FileInputStream stream = new FileInputStream(file);
			byte[] data = new byte[len];
			int totalRead = 0;
			while (totalRead < data.length) {
				int bytesRead = stream.read(data, totalRead, data.length
						- totalRead);
				if (bytesRead < 0) {
					break;
				}
				totalRead += bytesRead;
			}
			if (totalRead != len) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}

			stream.close();
			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Overload for the alarm types that carry no user info.
	 */
	private void setBleAlarm(int btype) {
		setBleAlarm(btype, null);
	}

	/**
	 * 打开指定特征值的通知
	 * 
	 * @param uuidSer
	 *            the service UUID
	 * @param uuid
	 *            the characteristic UUID
	 */
	private void setCharacteristicNotificatioinByUuid(UUID uuidSer, UUID uuid) {
		setCharacteristicNotificatioinByUuid(uuidSer, uuid, true);
	}

	/**
	 * Sends one firmware frame. For reply 2 the next up to 512 bytes are read and framed as a
	 * 2-byte length, type byte 2, the payload and a CRC16 of the payload's CRC32; for reply 3 the
	 * previous frame is sent again unchanged. E.g. 512 payload bytes give length 515 and a
	 * 517-byte frame, written without response.
	 */
	private void startWrtFirmareFileData(int readyByte) {
		try {
			byte byFirst = 0;
			if (readyByte == 0x2) {
				if (null == upgradeFileReader) {
					upgradeFileLen = UpdateFileUtil.getFileLen(mContext,
							upgradeCrtFileName);
					upgradeFileReader = UpdateFileUtil.openUpgradeFile(mContext,
							upgradeCrtFileName);
				}

				// A missing or empty file returns silently, so the update stops without a
				// callback.
				if (upgradeFileLen <= 0) {
					return;
				}

				byte byFrameNo = 1;
				byte[] byReadData = new byte[512];
				byte[] bytPayload;
				byte[] byFrame = new byte[3];
				int readNum = upgradeFileReader.read(byReadData);
				// Create Frame
				if (readNum == -1) // End of file
				{
					// At end of file a 6-byte end frame goes out with the module flag in byte 2
					// and 4 in byte 3; the reader is closed and auto-connect is armed so the
					// following disconnect leads to a rebind and then the next module.
					byFirst = (byte) (((byte) (frameFlagH << 4)) | (byte) byFrameNo);
					byFrameNo = 0x4;
					byte[] datas = new byte[6];
					datas[1] = 4;
					datas[2] = byFirst;
					datas[3] = byFrameNo;
					writeCharacteristic(BleConst.FIRMWARE_SERVICE_UUID,
							BleConst.FIRMWARE_UPDATE_CHA_UUID, datas);

					if (null != upgradeFileReader) {
						upgradeFileReader.close();
					}
					upgradeFileReader = null;

					lastFrameBytes = null;
					lastFrameBytesCnt = 0;

					// autoConnect throws without a context, which lands in the catch below.
					autoConnect();
					return;
				}
				bytPayload = ByteUtil.cutByte(byReadData, 0, readNum);
				byte[] fileLen = ByteUtil.short2Byte((short) (readNum + byFrame.length));
				byFrame[0] = fileLen[0];
				byFrame[1] = fileLen[1];
				byFrame[2] = 2;
				lastFrameBytes = ByteUtil.byteMerger(ByteUtil.byteMerger(byFrame, bytPayload), ByteUtil.short2Byte(CodecUtil.getCrc16(CodecUtil.getCrc32(bytPayload))));
				lastFrameBytesCnt += readNum;
			}

			if (mBluetoothLeService != null) {
				BluetoothGattCharacteristic writeCharacteristic = mBluetoothLeService.getCharacteristicByUuid(BleConst.FIRMWARE_SERVICE_UUID, BleConst.FIRMWARE_UPDATE_CHA_UUID);
				if (writeCharacteristic != null) {
					// 数据不加密，直接发送
					mBluetoothLeService.wirteCharacteristicOnNoResponse(
							writeCharacteristic, lastFrameBytes);
				}
			}

			// Progress is payload sent over file size, e.g. 1024 bytes of a 4096-byte file gives
			// 25.
			int resultValue = (int) (lastFrameBytesCnt * 100.0F / upgradeFileLen);
			if (mICTBandCouldUpdateFirmwareListener != null) {
				mICTBandCouldUpdateFirmwareListener.updateProgress(
						updateCrtCnt, updateTotalCnt, resultValue);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 按####分隔标记拆分数据
	 **/
	private List<byte[]> validateByteBuffer(byte[] data) {
		// Splits a new-format file at each run of four '#' bytes followed by a non-'#' byte, and
		// every chunk keeps its leading mark; a file that does not start with the mark gives an
		// empty list.
		List<byte[]> errorDeviceDatas = new ArrayList<byte[]>();
		try {
			byte[] hanzhengTag = new byte[] { 35, 35, 35, 35 };
			String tagStr = new String(hanzhengTag);
			int dataLen = data.length;

			byte[] tempData = ByteUtil.cutByte(data, 0, 4);

			String tempDataStr = new String(tempData);

			if (!tagStr.equals(tempDataStr)) {// 首个分隔标识都找不到
				return errorDeviceDatas;
			}

			int preffixIndex = 0;
			int hvIndex = 4;
			while (hvIndex < dataLen) {
				if (data[hvIndex] == 35) {
					// A '#' in the last five bytes cannot start a mark followed by a header byte,
					// so the scan skips past it.
					if (hvIndex >= dataLen - 5) {
						hvIndex += hanzhengTag.length;
						continue;
					}

					byte[] temp = ByteUtil.cutByte(data, hvIndex, hvIndex
							+ hanzhengTag.length);
					String tempStr = new String(temp);

					// In a run of five or more '#' the split falls at the last four, the only
					// place where a non-'#' byte follows, e.g. "#####A" splits before the second
					// '#'.
					temp = ByteUtil.cutByte(data, hvIndex + hanzhengTag.length,
							hvIndex + hanzhengTag.length + 1);
					// 验证此时间头合法
					if (tagStr.equals(tempStr) && (temp[0] != 35)) {
						byte[] nowByte = ByteUtil.cutByte(data, preffixIndex,
								hvIndex);
						errorDeviceDatas.add(nowByte);
						preffixIndex = hvIndex;
						hvIndex += hanzhengTag.length;
						continue;
					}
				}
				hvIndex++;
			}

			// The last chunk runs from the last mark to the end of the data.
			byte[] nowByte = ByteUtil.cutByte(data, preffixIndex, dataLen);
			errorDeviceDatas.add(nowByte);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return errorDeviceDatas;

	}

	/**
	 * 写数据通过特征值
	 * 
	 * @param uuidSer
	 *            the service UUID the characteristic to write belongs to
	 * @param uuidChar
	 *            the UUID of the characteristic to write
	 */
	private void writeCharacteristic(UUID uuidSer, UUID uuidChar, byte[] data) {
		// Returns silently when the service is unbound or the characteristic missing; the outcome
		// arrives later as a write success or failure broadcast, which drives the next step.
		if (mBluetoothLeService != null) {
			BluetoothGattCharacteristic writeCharacteristic = mBluetoothLeService.getCharacteristicByUuid(uuidSer, uuidChar);
			if (writeCharacteristic != null) {
				writeCharacteristic.setValue(data);
				mBluetoothLeService.wirteCharacteristic(writeCharacteristic);
			}
		}
	}

	/**
	 * Sends the next 20-byte chunk, and each monitor write success calls this again. E.g. 45 bytes
	 * go as 0 to 20 and 20 to 40; then the counter reaches 60, the last chunk is 45 - 60 + 20 = 5
	 * bytes, and the following call reports 0.
	 */
	private void writeMonitorByteData() {
		if (crtMonitorByteTotallen == 0) {
			return;
		}

		if (crtMonitorBytelen >= crtMonitorByteTotallen) {
			monitorByteData = null;

			if ((null != mICTBandsendMonitorStateListener)
					&& (!isAutoConnect)) {
				mICTBandsendMonitorStateListener.sendMonitorState(0);
			}
			return;
		}

		crtMonitorBytelen += 20;
		short sendLen = 20;
		if (crtMonitorBytelen >= crtMonitorByteTotallen) {
			sendLen = (short) (crtMonitorByteTotallen - crtMonitorBytelen + 20);
		}

		byte[] dataSend = ByteUtil.cutByte(monitorByteData,
				crtMonitorBytelen - 20, crtMonitorBytelen - 20 + sendLen);
		writeCharacteristic(BleConst.MONITOR_TEMPLATE_SERVICE_UUID,
				BleConst.MONITOR_TEMPLATE_SET_CHA_UUID, dataSend);
	}

	/**
	 * Sends one threshold entry per call, driven by each threshold write success; after the last
	 * it resets the shared counters and reports 0.
	 */
	private void writeThresholdByteData() {
		if (crtMonitorByteTotallen == 0) {
			return;
		}

		if (crtMonitorBytelen >= crtMonitorByteTotallen)
		{
			crtMonitorBytelen = 0;
			crtMonitorByteTotallen = 0;
			thresholdByteData = null;

			if ((null != mICTBandsendThresholdStateListener)
					&& (!isAutoConnect)) {
				mICTBandsendThresholdStateListener.sendThresholdState(0);
			}
			return;
		}

		writeCharacteristic(BleConst.SETTINGS_SERVICE_UUID,
				BleConst.SETTINGS_THRESHOLD_LIMIT_CHA_UUID,
				thresholdByteData[crtMonitorBytelen]);
		crtMonitorBytelen++;
	}

	/**
	 * Arms the sync start: enabling data notifications comes first, and its write success then
	 * makes the receiver write the switch.
	 */
	private void wrtSyncDataOprt(boolean isDisconnected) {
		isSyncBegin = true;
		setCharacteristicNotificatioinByUuid(
				BleConst.DATA_SYNC_SERVICE_UUID,
				BleConst.DATA_SYNC_DATA_CHA_UUID);
	}

	/** 标记为自动连接模式 */
	public void autoConnect() throws Exception{
		// Only raises the flag; the reconnect itself is driven by the next disconnect broadcast.
		checkInit();

		isAutoConnect = true;
	}

	/**
	 * 开始获取设备实时的体征数据。
	 * 
	 * @param mICTBandMeasureParameters
	 *            需要采集的参数位组合
	 * @param mICTBandMeasureModels
	 *            标识数据模式：0：持续模式，1：单次模式
	 * @param mICTBandMeasureListener
	 *            监测回调接口
	 */
	public void beginMeasuring(short mICTBandMeasureParameters,
			int mICTBandMeasureModels,
			ICTBandMeasureListener mICTBandMeasureListener) throws Exception{
		// The mask must include at least one of its lowest three bits and the mode must be 0 or 1.
		// The parameter write goes out now, its write success enables data notifications, and a
		// 60-second timeout delivers whatever has arrived by then.
		checkPwdConState();

		if (mICTBandMeasureListener == null) {
			throw new IllegalArgumentException("参数为空异常!");
		}

		if (((mICTBandMeasureParameters & 7) == 0)
				|| ((mICTBandMeasureModels != 0)
						&& (mICTBandMeasureModels != 1))) {
			throw new IllegalArgumentException("采集参数异常!");
		}

		collectDatas = new ArrayList<BodyInfoBean>();
		isCheckupDataOk = 0;
		this.mICTBandMeasureListener = mICTBandMeasureListener;
		measureParameter = mICTBandMeasureParameters;
		if (mICTBandMeasureModels == 0) {
			isSingleCollect = false;
		} else {
			isSingleCollect = true;
		}

		isBeginMeasuring = true;
		startCollectCheckupData(mICTBandMeasureParameters,
				(byte) mICTBandMeasureModels);
		// 60s delay
		mHandler.postDelayed(mDelayRunnable, 60 * 1000);
	}

	/**
	 * 开始同步手环数据
	 * 
	 * @param mICTBandSyncDataListener
	 *            数据采集后反馈到apk的回调接口
	 */
	public void beginSyncData(ICTBandSyncDataListener mICTBandSyncDataListener)
			throws Exception{
		// Buffers are reset before the start is armed, so a half-received packet from an earlier
		// sync is not joined with new data.
		checkPwdConState();

		if (mICTBandSyncDataListener == null) {
			throw new IllegalArgumentException("参数为空异常");
		}

		this.mICTBandSyncDataListener = mICTBandSyncDataListener;
		clearNotifyData(false);
		wrtSyncDataOprt(true);
	}

	/**
	 * 取消通知接收器
	 */
	public void cancelReceiver() {
		// Unregistering throws when the receiver is not registered; that is printed and ignored.
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(mGattUpdateReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 设备名称不能大于14个字节。
	 * 
	 * @param mICTBandNewName
	 *            新的设备名称
	 * @param mICTBandChangeNameListener
	 *            修改结果回调接口
	 */
	public void changeICTBandName(String mICTBandNewName,
			ICTBandChangeNameListener mICTBandChangeNameListener)
					throws Exception{
		// The limit is in UTF-8 bytes, not characters: 14 ASCII letters pass, while five Chinese
		// characters take 15 bytes and get -1. The listener is stored before that check, and
		// without one a successful rename is not reported.
		checkPwdConState();

		if (TextUtils.isEmpty(mICTBandNewName)) {
			throw new IllegalArgumentException("参数为空异常!");
		}

		this.mICTBandChangeNameListener = mICTBandChangeNameListener;

		if (mICTBandNewName.getBytes("UTF-8").length >= 15) {
			if (null != mICTBandChangeNameListener) {
				mICTBandChangeNameListener.changeBandName(-1);
			}
			return;
		}

		writeCharacteristic(BleConst.DEVICE_INFO_SERVICE_UUID,
				BleConst.DEVICE_INFO_NAME_CHA_UUID,
				mICTBandNewName.getBytes("UTF-8"));
	}

	/** 清理接收通知的中间缓存数据 */
	protected void clearNotifyData(boolean isStartSync) {

		// The three 256-byte buffers are allocated once and afterwards only cleared. Packet
		// counters are reset but not session progress, and the three-year cutoff used to reject
		// header times moves to now.
		if (null == syncData) {
			syncData = ByteBuffer.allocate(256);
		} else {
			syncData.clear();
		}

		if (null == zdySyncData) {
			zdySyncData = ByteBuffer.allocate(256);
		} else {
			zdySyncData.clear();
		}

		if (null == hxlSyncData) {
			hxlSyncData = ByteBuffer.allocate(256);
		} else {
			hxlSyncData.clear();
		}

		isStartSyncData = isStartSync;
		crtDataLen = 0;
		remainDataLen = 0;
		crtTotalLen = 0;

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -3);
		threeYearsTimeL = calendar.getTimeInMillis();
	}

	/**
	 * 和手环连接
	 * 
	 * @param mICTDeviceScanBean
	 *            搜索到的外设信息
	 * @param mConnectedICTBandStateListener
	 *            连接状态回调接口
	 */
	public void connectICTBand(ICTDeviceScanBean mICTDeviceScanBean,
			ConnectedICTBandStateListener mConnectedICTBandStateListener)
					throws Exception{
		// Builds a fresh device bean from the scan result and ends any auto-connect; the receiver
		// is registered on each call, and binding the service makes onServiceConnected connect to
		// the stored address. Connection state then arrives through the receiver.
		checkInit();

		if (null == mICTDeviceScanBean
				|| !StringUtil.isMacAddress(mICTDeviceScanBean.getMacAddress())) {
			throw new IllegalArgumentException("mICTDeviceScanBean为null或者macAddress异常");
		}

		isAutoConnect = false;
		mConnectedICTDevice = new ICTDeviceDetailsBean();
		mConnectedICTDevice.setMacAddress(mICTDeviceScanBean.getMacAddress());
		mConnectedICTDevice.setDeviceName(mICTDeviceScanBean.getDeviceName());
		mConnectedICTDevice.setSerialNumber(mICTDeviceScanBean
				.getSerialNumber());
		mConnectedICTDevice.setOperateState("未连接");

		this.mConnectedICTBandStateListener = mConnectedICTBandStateListener;
		bluetoothMacAddress = mICTDeviceScanBean.getMacAddress();
		mContext.registerReceiver(mGattUpdateReceiver,
				BluetoothLeService
						.makeGattUpdateIntentFilter(999));

		// 绑定GATT服务来启动服务
		mContext.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * 删除监控数据文件,
	 * 
	 * @param mICTBandMonitorFiles
	 *            文件列表,直接传递getMonitorDataFiles中返回的数据
	 * @param mICTBandDelMonitorDataFileListener
	 *            删除文件结果反馈回调接口
	 */
	public void delMonitorDataFiles(List<String> mICTBandMonitorFiles,
			ICTBandDelMonitorDataFileListener mICTBandDelMonitorDataFileListener)
					throws Exception{
		// Deletion results are not checked, so missing files still give 0; -1 only comes from an
		// exception such as a null path.
		checkPwdConState();

		if (mICTBandMonitorFiles == null || mICTBandMonitorFiles.isEmpty()
				|| mICTBandDelMonitorDataFileListener == null) {
			throw new IllegalArgumentException("参数传入为空异常");
		}

		try {
			for (String fileName : mICTBandMonitorFiles) {
				File localFile = new File(fileName);
				localFile.delete();
			}

			mICTBandDelMonitorDataFileListener.delMonitorDataFiles(0);
		} catch (Exception e) {
			e.printStackTrace();
			mICTBandDelMonitorDataFileListener.delMonitorDataFiles(-1);
		}
	}

	/** 释放SDK资源，此资源不再可用，需要重头进行资源的再次初始化。 */
	public void destroyBandSDK() throws Exception{
		// Afterwards checkInit fails for every guarded call until initWithVendorKey runs again;
		// the broadcast receiver stays registered.
		clearLeData();
		clearNotifyData(false);

		mContext = null;
		gattServiceIntent = null;
	}

	/**
	 * 断开手环连接
	 */
	public void disconnectICTBand() throws Exception{
		// Requires a connection, and does not reset isAutoConnect.
		checkConState();

		clearLeData();
		clearNotifyData(false);
	}

	/**
	 * 获取设备详细信息，请在连接成功后进行调用。
	 * 
	 * @param mICTBandDetailsInfoListener
	 *            连接后的设备详细信息回调接口
	 */
	public void getICTBandDetailsInfo(
			ICTBandDetailsInfoListener mICTBandDetailsInfoListener)
					throws Exception{
		// The answer takes two device round trips: the basic-info read, then the first battery
		// notification, which adds the module versions.
		checkPwdConState();
		if (mICTBandDetailsInfoListener == null) {
			throw new IllegalArgumentException("参数为空异常");
		}
		this.mICTBandDetailsInfoListener = mICTBandDetailsInfoListener;

		readCharacteristicByUuid(BleConst.DEVICE_INFO_SERVICE_UUID,
				BleConst.DEVICE_BASISINFO_CHA_UUID);
	}

	/**
	 * 获取手环电量值
	 * 
	 * @param mICTBandElecStateListener
	 *            获取电量回调接口
	 */
	public void getICTBandElec(ICTBandElecStateListener mICTBandElecStateListener)
			throws Exception{
		// Because isElcReceved is cleared, this notification also refreshes module versions,
		// delivers details to any details listener and sends a new firmware query.
		checkPwdConState();

		if (mICTBandElecStateListener == null) {
			throw new IllegalArgumentException("参数为空异常!");
		}

		isElcReceved = false;
		this.mICTBandElecStateListener = mICTBandElecStateListener;
		setCharacteristicNotificatioinByUuid(
				BleConst.DEVICE_INFO_SERVICE_UUID,
				BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);
	}

	/**
	 * 获取本地已同步的监控数据
	 * 
	 * @param mICTBandGetMonitorDataFileListener
	 *            获取成功回调接口
	 */
	public void getMonitorDataFiles(
			ICTBandGetMonitorDataFileListener mICTBandGetMonitorDataFileListener)
					throws Exception {
		// Same conversion as analysisFile, run on the caller's thread; the finished _done paths
		// are delivered, and these are what delMonitorDataFiles expects.
		checkPwdConState();

		if (mICTBandGetMonitorDataFileListener == null) {
			throw new IllegalArgumentException("mICTBandGetMonitorDataFileListener为null异常");
		}

		String mylof = AppConfig.getCacheDownloadDir(mContext);

		// 修改原先的格式为新格式
		String filePreffix = new StringBuilder("_").append("").toString();

		final String str1 = filePreffix;
		File fileObj = new File(mylof);
		// ListFiles()获取在目录下对应类型和文件名格式的文件列
		File[] omyfiles = fileObj.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(str1)
						&& filename.endsWith("_new_done.dat");
			}
		});

		for (File filemy : omyfiles) {
			if (filemy.isFile()) {
				String filepath = filemy.getPath();
				String name = filemy.getPath().split("_")[1];
				reAnalysisFiles(mylof, filepath, name);
			}
		}

		List<String> errorFileNames = new ArrayList<String>();
		File[] myfiles = fileObj.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(str1)
						&& filename.endsWith("_done.dat")
						&& !filename.endsWith("_new_done.dat");
			}
		});

		for (File filemy : myfiles) {
			if (filemy.isFile()) {
				errorFileNames.add(filemy.getPath());
			}
		}

		// 回调解析好的文件路径
		mICTBandGetMonitorDataFileListener.getMonitorDataFiles(errorFileNames);
	}

	/**
	 * 获取手环存储的运动信息数据
	 * 
	 * @param mICTBandSportListener
	 *            获取步数等数据的反馈回调接口
	 */
	public void getSportsData(ICTBandSportListener mICTBandSportListener)
			throws Exception{
		// Three steps follow: enable warning notifications (type 2), write the start byte on their
		// success (type 3), then decode the sport notification.
		checkPwdConState();

		if (mICTBandSportListener == null) {
			throw new IllegalArgumentException("参数为空异常!");
		}

		this.mICTBandSportListener = mICTBandSportListener;
		setBleAlarm(2);
	}

	/**
	 * 初始化SDK，必须要初始化才能使用
	 * 
	 * @param context
	 *            应用的上下文
	 * @param vendorKey
	 *            供应商密钥
	 * @param mICTBandListener
	 *            初始化结果的回调接口
	 */
	public void initWithVendorKey(Context context, String vendorKey,
			ICTBandListener mICTBandListener) throws Exception{
		// The adapter must exist and be switched on. innerInit runs before the key check, so the
		// check's callbacks and its destroyBandSDK call act on the context set here.
		if (context == null || TextUtils.isEmpty(vendorKey)
				|| mICTBandListener == null) {
			throw new IllegalArgumentException("参数为空错误");
		}

		if (null == mBluetoothAdapter) {
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}

		if ((null == mBluetoothAdapter) || (!mBluetoothAdapter.isEnabled())) {
			throw new Exception("蓝牙关闭或者 不可用!");
		}

		innerInit(context, mICTBandListener);
		checkSDKVersion(vendorKey);
	}

	/** Read data through the special characteristic. */
	public void readCharacteristicByUuid(UUID uuidSer, UUID uuidChar) {
		// The value arrives later as a data-available broadcast, not as a return value.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.readCharacteristicByUuid(uuidSer, uuidChar);
		}
	}

	/** 向设备请求验证PIN码 */
	public void requestAuthenticationPwd() throws Exception{
		// Writes a fixed four-byte signal to the password characteristic; only a connection is
		// required.
		checkConState();

		byte[] signal = new byte[] { 0x30, 0x30, 0x30, 0x30 };
		writeCharacteristic(BleConst.AUTHENTICATION_SERVICE_UUID,
				BleConst.AUTHENTICATION_PWD_UUID, signal);
	}

	/**
	 * 获取当前手机端保存的手环
	 * 
	 * @return 返回null或者设备集合
	 */
	public List<ICTDeviceDetailsBean> retrieveConnectedBand() {
		// Returns a one-element list holding the live bean, not a copy, or null when nothing is
		// connected.
		if (null != mConnectedICTDevice) {
			List<ICTDeviceDetailsBean> list = new ArrayList<ICTDeviceDetailsBean>(
					1);
			list.add(mConnectedICTDevice);

			return list;
		}

		return null;
	}

	/**
	 * 向设备写入监控方案
	 * 
	 * @param mICTBandMonitorModel
	 *            监控方案
	 * @param mICTBandsendMonitorStateListener
	 *            写入结果反馈回调接口
	 */
	public void sendMonitorToICTBand(MonitorBean mICTBandMonitorModel,
			ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener)
					throws Exception{
		// Builds an ASCII record framed by '#' with '|'-separated fields: interval, time window,
		// fixed option fields, the parameter field, the start flag, remote type, monitor id and a
		// fixed upload period of 3600, then prefixes a 2-byte length and starts the 20-byte chunk
		// transfer.
		checkPwdConState();

		if (null == mICTBandMonitorModel
				|| mICTBandsendMonitorStateListener == null) {
			throw new IllegalArgumentException("参数为空异常");
		}

		this.mICTBandsendMonitorStateListener = mICTBandsendMonitorStateListener;
		StringBuffer mStringBuffer = new StringBuffer();
		// 采样间隔
		mStringBuffer.append("#" + mICTBandMonitorModel.getTimeinterval() + "|");

		int startTime = mICTBandMonitorModel.getStartTime();
		int endTime = mICTBandMonitorModel.getEndTime();

		String startTimeStr = DateUtil.doubleChangeTime((double) startTime);
		String endTimeStr = DateUtil.doubleChangeTime((double) endTime);

		// Characters 11 to 16 of each formatted time are kept. When the end sorts before the start
		// the window wraps midnight, e.g. start 22:00 and end 06:00 give
		// "22:00-24:00,00:00-06:00".
		startTimeStr = startTimeStr.substring(11, 16);
		endTimeStr = endTimeStr.substring(11, 16);

		if (endTimeStr.compareTo(startTimeStr) < 0) {
			mStringBuffer.append(new StringBuilder(startTimeStr)
					.append("-24:00,00:00-").append(endTimeStr).append("|")
					.toString());
		} else {
			mStringBuffer.append(new StringBuilder(startTimeStr).append("-")
					.append(endTimeStr).append("|").toString());
		}

		int isBegin = 1;
		// A pause value of 0 writes 1, meaning monitoring starts; any other value writes 0.
		if (mICTBandMonitorModel.getIsPause() == 0) {
			isBegin = 1;
		} else {
			isBegin = 0;
		}
		mStringBuffer.append("1111111|0|");
		// Monitor id 7 uses a fixed parameter field; other ids write paramType in binary, e.g. 5
		// as "101".
		if (mICTBandMonitorModel.getMonitorID() == 7) {
			mStringBuffer.append("110|");
		} else {
			mStringBuffer.append(Integer.toBinaryString(mICTBandMonitorModel
					.getParamType()) + "|");// 常规参数类型
		}

		mStringBuffer.append("000|");

		mStringBuffer.append("0|");

		StringBuffer abc = new StringBuffer();// 包体部分

		mStringBuffer.append("0|");
		// 是否开始监控：1开启监控，0不开启
		mStringBuffer.append(isBegin);
		mStringBuffer.append("|" + mICTBandMonitorModel.getDeviceRemoteType());
		mStringBuffer.append("|" + mICTBandMonitorModel.getMonitorID());
		mStringBuffer.append("|3600");// 上传周期

		mStringBuffer.append("|0|0|");

		mStringBuffer.append("#");
		abc.append("00"); // 包体长度占位
		abc.append(mStringBuffer);

		// The length counts the characters after the placeholder and overwrites the two
		// placeholder bytes once the text is converted with the platform charset.
		byte[] tempData = ByteUtil.short2Byte((short) mStringBuffer.length());
		monitorByteData = null;
		byte[] temp = abc.toString().getBytes();

		monitorByteData = temp;
		monitorByteData[0] = tempData[0];
		monitorByteData[1] = tempData[1];
		crtMonitorByteTotallen = (short) monitorByteData.length;
		crtMonitorBytelen = 0;
		writeMonitorByteData();
	}

	/**
	 * 发送阈值设置数据
	 * 
	 * @param mICTBandThresholdSettings
	 *            阈值数据
	 * @param mICTBandsendThresholdStateListener
	 *            阈值设置是否成功回调接口
	 */
	public void sendThresholdToICTBand(
			List<ThresholdBean> mICTBandThresholdSettings,
			ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener)
					throws Exception {
		// Each entry becomes a 2-byte length and then id#low#mid#mid#high in ASCII with values
		// truncated to int; threshold id 4 takes getLess and getLittle for the middle fields,
		// others getLittle and getBig. The length covers the rest, e.g. "3#60#70#80#90" gives 13.
		checkPwdConState();

		if (mICTBandThresholdSettings == null
				|| mICTBandThresholdSettings.size() == 0
				|| mICTBandsendThresholdStateListener == null) {
			throw new IllegalArgumentException("参数为空异常");
		}

		int thresholdSize = mICTBandThresholdSettings.size();
		thresholdByteData = new byte[thresholdSize][];
		for (int i = 0; i < thresholdSize; i++) {
			StringBuffer saveSettings = new StringBuffer();
			saveSettings.append("00");// 包体总长度
			ThresholdBean mICTBandThresholdSetting = mICTBandThresholdSettings
					.get(i);
			// 输入第一位，参数id
			int yut = BitUtils.getPosBitValue(
					mICTBandThresholdSetting.getThresholdId(), 1);
			yut += 1;
			if (mICTBandThresholdSetting.getThresholdId() == 4) {
				saveSettings
						.append(new StringBuilder(String.valueOf(yut))
								.append("#")
								.append((int) mICTBandThresholdSetting.getLowLimt())
								.append("#")
								.append((int) mICTBandThresholdSetting.getLess())
								.append("#")
								.append((int) mICTBandThresholdSetting.getLittle())
								.append("#")
								.append((int) mICTBandThresholdSetting.getHighLimt())
								.toString());
			} else {
				saveSettings
						.append(new StringBuilder(String.valueOf(yut))
								.append("#")
								.append((int) mICTBandThresholdSetting.getLowLimt())
								.append("#")
								.append((int) mICTBandThresholdSetting.getLittle())
								.append("#")
								.append((int) mICTBandThresholdSetting.getBig())
								.append("#")
								.append((int) mICTBandThresholdSetting.getHighLimt())
								.toString());
			}

			byte[] bT = saveSettings.toString().getBytes();
			byte[] tempData = ByteUtil.short2Byte((short) (bT.length - 2));
			bT[0] = tempData[0];
			bT[1] = tempData[1];

			thresholdByteData[i] = bT;
		}

		// For thresholds the shared counters count entries, not bytes.
		crtMonitorByteTotallen = (short) thresholdSize;
		crtMonitorBytelen = 0;
		this.mICTBandsendThresholdStateListener = mICTBandsendThresholdStateListener;
		writeThresholdByteData();
		return;
	}

	/**
	 * 连接后发送用户资料信息到设备中
	 * 
	 * @param mICTBandUserInfoModel
	 *            用户资料信息
	 * @param mICTBandsendUserInfoStateListener
	 *            发送用户信息是否成功状态回调接口
	 */
	public void sendUserInfoToICTBand(UserInfoBean mICTBandUserInfoModel,
			ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener)
					throws Exception {
		// The record goes to the warning characteristic as type 1, and its write success reports 0
		// to the listener.
		checkPwdConState();

		if (mICTBandUserInfoModel == null || mICTBandsendUserInfoStateListener == null) {
			throw new IllegalArgumentException("参数为空异常");
		}

		this.mICTBandsendUserInfoStateListener = mICTBandsendUserInfoStateListener;
		setBleAlarm(1, mICTBandUserInfoModel);
	}

	/**
	 * 发送蓝牙设备的密码，成功与否通过passwordAuthenticationState回调接口反馈
	 * 
	 * @param password
	 *            设备连接密码
	 * @param mPasswordAuthenticationListener
	 *            密码验证状态回调接口
	 */
	public void sendWithPwdToBand(String password,
			PasswordAuthenticationListener mPasswordAuthenticationListener)
					throws Exception{
		// Outside auto-connect the password must be digits only and not "0000", and it is stored
		// on the device bean for later reconnects; in auto-connect both arguments are ignored and
		// the stored password is sent again. The verdict arrives as an auth-result notification.
		checkConState();

		if (!isAutoConnect) {
			if (TextUtils.isEmpty(password)
					|| mPasswordAuthenticationListener == null) {
				throw new IllegalArgumentException("参数为空异常");
			}

			if (!TextUtils.isDigitsOnly(password)
					|| "0000".equals(password)) {
				throw new IllegalArgumentException("pwd只能为大于0数字字符串");
			}

			this.mPasswordAuthenticationListener = mPasswordAuthenticationListener;
			mConnectedICTDevice.setPwd(password);
		}
		writeCharacteristic(BleConst.AUTHENTICATION_SERVICE_UUID,
				BleConst.AUTHENTICATION_PWD_UUID, mConnectedICTDevice.getPwd()
						.getBytes());
	}

	/** 设置调试模式 */
	public void setDEBUG(boolean isDebug) {
		// Static, so it takes effect at once; the debug log is opened on the next sync
		// notification.
		DebugModel = isDebug;
	}

	/**
	 * 向设备发送体征测量参数
	 */
	public void startCollectCheckupData(short checkupValueParam, byte data) {
		// Three bytes: the 2-byte parameter mask from ByteUtil.short2Byte, then the mode;
		// stopMeasuring sends all zeros.
		byte[] holdData = new byte[3];
		byte[] temp = ByteUtil.short2Byte(checkupValueParam);
		holdData[0] = temp[0];
		holdData[1] = temp[1];
		holdData[2] = data;
		writeCharacteristic(BleConst.CHECKUP_SERVICE_UUID,
				BleConst.CHECKUP_PARAM_CHA_UUID, holdData);
	}

	/**
	 * 扫描到连接范围的手环和手环类型集合
	 * 
	 * @param mICTDeviceTypes
	 *            手环类型集合
	 * @param mLeScanListener
	 *            回调接口
	 */
	public void startScanWithICTBandType(int[] mICTDeviceTypes,
			DiscoveryICTBandListener mLeScanListener) throws Exception{
		// Scans with no service-UUID filter.
		startScanningWithICTBandType(mICTDeviceTypes, null, mLeScanListener);
	}

	/**
	 * 扫描到连接范围的手环和手环类型集合
	 * 
	 * @param mICTDeviceTypes
	 *            手环类型集合
	 * @param mLeScanListener
	 *            回调接口
	 */
	public void startScanningWithICTBandType(int[] mICTDeviceTypes,
			UUID[] uuid, DiscoveryICTBandListener mLeScanListener)
					throws Exception{
		// The type array is only checked for a length of 1 or 2 and does not filter results. A
		// non-null UUID array is passed to startLeScan as a service filter, and scanning goes on
		// until stopScanning.
		checkInit();

		if (mICTDeviceTypes == null || (mLeScanListener == null)) {
			throw new IllegalArgumentException("参数为null");
		}

		if ((mICTDeviceTypes.length == 0) || (mICTDeviceTypes.length > 2)) {
			throw new IllegalArgumentException("确定mICTDeviceTypes 参数为定义范围");
		}

		this.mLeScanListener = mLeScanListener;
		mBluetoothAdapter.startLeScan(uuid, mLeScanCallback);
	}

	/** 停止测量 */
	public void stopMeasuring() throws Exception{
		// The zero write stops the device; isBeginMeasuring is cleared first, so its write success
		// does not enable notifications again.
		checkPwdConState();

		mHandler.removeCallbacks(mDelayRunnable);// 移除任务
		if (null != collectDatas) {
			collectDatas = null;
		}

		isBeginMeasuring = false;
		startCollectCheckupData((short) 0, (byte) 0);
	}

	/** 停止搜索 */
	public void stopScanning() {
		// Does nothing before initWithVendorKey has fetched the adapter.
		if (null != mBluetoothAdapter) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/** 同步手环时间 */
	public void syncTimeWithICTBand() throws Exception{
		checkPwdConState();

		// Current time in the device's byte layout from DateUtil; for one device model, matched
		// through Build.MODEL, four extra bytes are appended.
		byte[] myCurrentDateBuff = DateUtil.getMyByteCrtTime();

		byte[] orgByte = new byte[] { 35, 1, 0, 35 };
		String name = Build.MODEL;
		// 个别机型需在时间后附加状态字节
		if (("GT-I9152P".equals(name))) {
			myCurrentDateBuff = ByteUtil.byteMerger(myCurrentDateBuff, orgByte);
		}

		writeCharacteristic(BleConst.DEVICE_INFO_SERVICE_UUID,
				BleConst.DEVICE_INFO_CURRENT_TIME_UUID, myCurrentDateBuff);
	}

	/** 开始固件更新，更新过程中的结果通过回调通知给客户端。 */
	public void updateFiremare(
			ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener,
			String sid) throws Exception{
		// The session id is stored before the state checks, so it is kept even when they throw;
		// with nothing downloaded the call returns without any callback.
		this.sid = sid;

		checkPwdConState();

		checkIsUpdatedChecked();

		if (updateTotalCnt > 0) {
			this.mICTBandCouldUpdateFirmwareListener = mICTBandCouldUpdateFirmwareListener;
			isUpdating = false;

			checkUpdateState();
		}
	}

	public void updateFiremareCheck(ICTBandCouldUpdateFirmwareCheckListener mICTBandCouldUpdateFirmwareListener) throws Exception {
		// Answers from what has been downloaded so far: 0 when a module set is ready, -1
		// otherwise; it also unlocks updateFiremare.
		checkPwdConState();

		if (mICTBandCouldUpdateFirmwareListener == null) {
			throw new IllegalArgumentException("参数为空异常!");
		}

		isUpdateFiremareChecked = true;

		if (updateTotalCnt > 0) {
			mICTBandCouldUpdateFirmwareListener.updateCheckState(0);
		} else {
			mICTBandCouldUpdateFirmwareListener.updateCheckState(-1);
		}
	}

	/**
	 * 开始固件升级，发送升级起始帧
	 */
	public int upgradeFirmare() {
		// The file name's second and third underscore-separated parts choose the module number: MA
		// BOOT 1, MA APP 0, MB BOOT 3, MB APP 2, MB SD 4, and an unmatched name keeps the previous
		// number. The start frame carries it in the high four bits and 1 in the low four, e.g. 2
		// gives 0x21, in both bytes 2 and 3.
		String[] fNames = upgradeCrtFileName.split("_");

		if ("MA".equalsIgnoreCase(fNames[1])) {
			if ("BOOT".equalsIgnoreCase(fNames[2])) {
				frameFlagH = 0x1;
			} else if ("APP".equalsIgnoreCase(fNames[2])) {
				frameFlagH = 0x0;
			}
		} else if ("MB".equalsIgnoreCase(fNames[1])) {
			if ("BOOT".equalsIgnoreCase(fNames[2])) {
				frameFlagH = 0x3;
			} else if ("APP".equalsIgnoreCase(fNames[2])) {
				frameFlagH = 0x2;
			} else if ("SD".equalsIgnoreCase(fNames[2])) {
				frameFlagH = 0x4;
			}
		}

		byte toWrite = (byte) (((byte) (frameFlagH << 4)) | (byte) 1);
		byte aa = (byte) (((byte) (frameFlagH << 4)) | (byte) 1);
		byte[] data = new byte[6];
		data[1] = 4;
		data[2] = aa;
		data[3] = toWrite;

		writeCharacteristic(BleConst.FIRMWARE_SERVICE_UUID,
				BleConst.FIRMWARE_UPDATE_CHA_UUID, data);

		// 重置升级内容
		if (null != upgradeFileReader) {
			try {
				upgradeFileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Dropping the reader makes the next "send next" reply reopen the file from its start.
		upgradeFileReader = null;

		lastFrameBytes = null;
		lastFrameBytesCnt = 0;

		return 0;
	}

	/**
	 * Enabling firmware notifications is the first step; its write success then calls
	 * upgradeFirmare once.
	 */
	public void upgradeStart(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return;
		}

		upgradeCrtFileName = fileName;
		isUpgradeStart = false;

		// 首先设置接收
		setCharacteristicNotificatioinByUuid(
				BleConst.FIRMWARE_SERVICE_UUID,
				BleConst.FIRMWARE_UPDATE_CHA_UUID);
	}

	/**
	 * 向手环写入已接收的同步片段长度
	 */
	protected void wrtSyncStage(int stageLen) {
		// Acknowledges a finished packet by writing its 2-byte body length to the sync-done
		// characteristic; skipped when the password has not been accepted.
		if (!isBlePwdConnected) {
			return;
		}

		byte[] sData = ByteUtil.short2Byte((short) stageLen);
		writeCharacteristic(BleConst.DATA_SYNC_SERVICE_UUID,
				BleConst.DATA_SYNC_DONE_CHA_UUID, sData);
	}

	/**
	 * 向告警特征值写入运动、用户资料等设置
	 */
	private void setBleAlarm(int btype, UserInfoBean mICTBandUserInfoModel) {
		// btype is recorded for the warning write-success handler: types 4 and 3 write one byte (4
		// and 1), type 2 enables notifications, and type 1 writes user info.
		isSportGetData = btype;
		if (btype == 4) {
			byte[] settings = new byte[] { 4 };
			writeCharacteristic(BleConst.ALARM_SERVICE_UUID,
					BleConst.WARNING_CHA_UUID, settings);
		} else if (btype == 3) {
			byte[] settings = new byte[] { 1 };
			writeCharacteristic(BleConst.ALARM_SERVICE_UUID,
					BleConst.WARNING_CHA_UUID, settings);
		} else if (btype == 2) {
			setCharacteristicNotificatioinByUuid(
					BleConst.ALARM_SERVICE_UUID,
					BleConst.WARNING_CHA_UUID);
		} else if (btype == 1) {
			// User-info layout: a 3-byte header whose bytes 1 and 2 hold the length of what
			// follows, then four 3-byte items of an id and a 2-byte value for height, weight, age
			// and sex; e.g. height 170 becomes item 1 followed by short2Byte(170).
			ByteArrayOutputStream bsWriteByte = new ByteArrayOutputStream();
			byte[] settings = new byte[3];
			try {
				bsWriteByte.write(settings);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 每项3字节：设置项ID，2字节内容
			// 1身高（cm），2体重（kg），3年龄（岁），4性别
			for (int j = 1; j < 5; j++) {
				settings = new byte[3];
				int cdatas = 0;
				settings[0] = (byte) j;

				try {
					if (j == 1) {
						cdatas = mICTBandUserInfoModel.getHeight(); // 身高
					} else if (j == 2) {
						cdatas = mICTBandUserInfoModel.getWeight(); // 体重
					} else if (j == 3) {
						cdatas = mICTBandUserInfoModel.getAgevalue();
					} else if (j == 4) {
						cdatas = mICTBandUserInfoModel.getSex();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				byte[] temp = ByteUtil.short2Byte((short) cdatas);
				settings[1] = temp[0];
				settings[2] = temp[1];
				try {
					bsWriteByte.write(settings);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			byte[] tempData = bsWriteByte.toByteArray();
			// settings still holds the last 3-byte item, so the header length is 15 - 3 = 12.
			byte[] temp = ByteUtil.short2Byte((short) (bsWriteByte.size()
					- settings.length));
			tempData[1] = temp[0];
			tempData[2] = temp[1];

			writeCharacteristic(BleConst.ALARM_SERVICE_UUID,
					BleConst.WARNING_CHA_UUID, tempData);
		}
	}

	/**
	 * 可以通过此接口进行打开关闭通知。
	 * 
	 * @param uuidSer
	 *            the service UUID the characteristic to notification
	 * @param uuid
	 *            the UUID of the characteristic to notification
	 * @param bEnabled
	 *            true 接收回调，false取消接收回调
	 */
	private void setCharacteristicNotificatioinByUuid(UUID uuidSer,
			UUID uuid, boolean bEnabled) {
		// Does nothing when the service is unbound or the characteristic missing; the outcome
		// comes back as a write broadcast for this characteristic, which the receiver uses to
		// start the next step.
		if (mBluetoothLeService != null) {
			BluetoothGattCharacteristic mBleCharacteristic = mBluetoothLeService
					.getCharacteristicByUuid(uuidSer, uuid);

			if (mBleCharacteristic != null && 
					(mBleCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(
						mBleCharacteristic, bEnabled);
			}
		}
	}

}
