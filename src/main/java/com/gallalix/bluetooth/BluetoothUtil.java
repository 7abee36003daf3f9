/*
 * Drives a serial Bluetooth link to a converter that scans, connects to and talks with BLE
 * peripherals on the app's behalf. Public methods build command frames with getSendMSG and push
 * them through one BluetoothThread via sendMessage. Replies come back as Handler messages and are
 * routed by their event byte to whichever callback was registered last. Read, write and notify
 * each run as a chain: getCharhandler records the request, scanService asks for the service, the
 * service event calls scanChar, and the characteristic event sends the final command. Every step
 * looks up the connection handle under connDevAddress, so a peripheral must be connected first.
 */
package com.gallalix.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.gallalix.intf.BLEDevConnectedResultCB;
import com.gallalix.intf.BlueConverConnectedCB;
import com.gallalix.intf.BlueConverScanDevResultCB;
import com.gallalix.intf.BluetoothScanDevicesCB;
import com.gallalix.intf.DeviceNotificationCallBack;
import com.gallalix.intf.DeviceRSSICallBack;
import com.gallalix.intf.ReadCharCallBack;
import com.zendatro.bleutil.BLEcommend;
import com.zendatro.bleutil.BLEstr;
import com.zendatro.bleutil.ParseByte;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * 
 * @ClassName: BluetoothUtil 
 * @Description: 蓝牙转换器相关操作  
 */
public class BluetoothUtil {
	
	
	private static final String TAG = "BluetoothUtil";
	// 单例对象
	private static BluetoothUtil util = new BluetoothUtil();
	/**
	 * Set by every call to instance(), and used by regReceiver and unregister to register and
	 * remove the broadcast receiver.
	 */
	private static Context context;
	// 本地蓝牙适配器
	private static BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	private BlueConverConnectedCB blueConverConnCB;
	private BLEDevConnectedResultCB bleDevConnectCB;
	private BlueConverScanDevResultCB blueConverScanDevCB;
	private BluetoothScanDevicesCB blueScanCB;
	//读特征值回调
	private ReadCharCallBack readCharCB;	
	//rssi回调
	private DeviceRSSICallBack devRssiCB;
	
	//连接后设备通知回调
	private DeviceNotificationCallBack devNotifiCB;
	
	private IntentFilter discoveryFilter = null;
	private BluetoothThread mBluetoothThread;
	private boolean isConverConnToDev;
	private boolean isBlueConverScan;
	private String mConnectedDeviceName;
	/**
	 * Peripheral address used as the key into connhandler; set by connectToDevices and cleared by
	 * the disconnect event, and read, write and enableNotify return early while it is null.
	 */
	private String connDevAddress = null;
	// 设备地址与连接handle的对应表
	private HashMap<String, byte[]> connhandler = new HashMap<String, byte[]>();

	/**
	 * Two-byte short characteristic UUID, low byte first, held from getCharhandler until the
	 * service event passes it to scanChar.
	 */
	private byte[] charUUID;
	/**
	 * Payload held from write() until the characteristic event calls writeCharValue.
	 */
	private byte[] sendData;
	/**
	 * Chooses which command the characteristic event sends; a new request before the chain
	 * finishes overwrites it.
	 */
	private int charhandlerType;
	private boolean enableNotify;
	private static final int GETCHARHANDLER_TYPE_READ = 1;
	private static final int GETCHARHANDLER_TYPE_WRITE = 2;
	private static final int GETCHARHANDLER_TYPE_NOTIFY = 3;
	
	//Handler实例
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries link state changes in arg1, what 4 carries the device name, and what
			// 2 carries a converter frame in the "byteResult" bundle entry.
			switch (msg.what) {
			// 服务终端的操作状态变更.
			case 1:
				// arg1 3 reports connected, 2 connecting, 5 a lost link and 4 a failed connection.
				switch (msg.arg1) {
				case 3:
					// 蓝牙连接上
					blueConverConnCB.connResult(true);
					break;
				case 2:
					// 连接中
					blueConverConnCB.connecting();
					break;
				// 连接意外断开.
				case 5:

					blueConverConnCB.connLost();
					break;
				// 蓝牙连接失败
				case 4:
					blueConverConnCB.connResult(false);							
					break;
				}
				break;
			//接收到的信息
			case 3:
				byte[] readBuf = (byte[]) msg.obj;
				break;
			case 4:
				// 保存连接设备的名称.
				mConnectedDeviceName = msg.getData().getString("device_name");
				break;
			case 5:
				break;
			//蓝牙透传接收的数据
			case 2:
				byte[] byteResult = msg.getData().getByteArray("byteResult");				
				// Frames shorter than four bytes are dropped, because bytes 2 and 3 are read
				// below.
				if (byteResult == null || byteResult.length < 4) {
					break;
				}
				// Byte 2 is the event type; byte 3 is the answered command for replies, or a
				// status where 0x00 means success.
				switch (byteResult[2]) {
				// 命令回复
				case 1:
					// Each reply is handed whole to the callback of the command it answers, so
					// that callback must have been registered by its request.
					switch (byteResult[3]) {
					case 3:
						blueConverScanDevCB.getRsp(byteResult);
						break;
					case 5:
						bleDevConnectCB.getRsp(byteResult);
						break;
					case 7:
						devRssiCB.getRsp(byteResult);
						break;
					case 10:
						readCharCB.getRsp(byteResult);
						break;
					case 12:
						devNotifiCB.getRsp(byteResult);
						break;
					}
					break;					
				// 扫描到设备事件
				case 4:
					
					// The raw frame goes to the callback first, then parsebytearray tries to
					// decode a name and temperature from it.
					blueConverScanDevCB.getByteRuselt(byteResult);
					
					parsebytearray(byteResult);
					break;

				// 停止扫描事件
				case 5:
					// Status 0x00 also reports that no device was found; the scan end is reported
					// in both cases.
					if (byteResult[3] == 0x00) {
						blueConverScanDevCB.isNoBLEDevice(true);
					}
					// 扫描完成
					blueConverScanDevCB.isBLEScanEND();
					break;

				// 连接设备回复事件
				case 7:
					// 连接设备成功
					if (byteResult[3] == 0x00) {
						// 连接设备成功,传回连接成功的状态
						bleDevConnectCB.connResult(true);

						// Bytes 4 and 5 are the connection handle, stored under the address saved
						// by connectToDevices so later commands can prefix it.
						byte[] handler = new byte[] { byteResult[4], byteResult[5] };
						connhandler.put(connDevAddress, handler);
						bleDevConnectCB.getByteRuselt(byteResult);
					} else {
						// 连接失败
						bleDevConnectCB.connResult(false);
						bleDevConnectCB.getByteRuselt(byteResult);
					}
					break;

				// 斷開設備事件
				case 8:
					bleDevConnectCB.connResult(false);
					// Clearing the address makes read, write and enableNotify return early until
					// the next connect.
					connDevAddress = null;
					break;
				case 9:
					if (byteResult[3] == 0x00) {
						// rssi开启成功
						devRssiCB.ableResult(true);
					} else {
						devRssiCB.ableResult(false);
					}

					break;
				case 10:
					// Byte 5 is passed on as a signed byte.
					devRssiCB.getRssi(byteResult[5]);
					break;
				case 11:// 發現服務事件
					// 记录char值的起始坐标
					byte[] startHandle = new byte[2];
					byte[] endHandle = new byte[2];
					// Bytes 4-5 start and bytes 6-7 end the service's handle range, which bounds
					// the characteristic search.
					startHandle[0] = byteResult[4];
					startHandle[1] = byteResult[5];
					endHandle[0] = byteResult[6];
					endHandle[1] = byteResult[7];
					scanChar(startHandle, endHandle, charUUID);
					break;
				case 12:// 发现特征事件
					// 取得char handle
					byte[] charhandler = new byte[2];
					charhandler[0] = byteResult[4];
					charhandler[1] = byteResult[5];
					// The characteristic handle from bytes 4-5 goes to the command the pending
					// request asked for.
					switch (charhandlerType) {
					case GETCHARHANDLER_TYPE_READ:							
						readCharValue(charhandler);
						
						break;
					case GETCHARHANDLER_TYPE_WRITE:
						
						writeCharValue(charhandler);
						break;
					case GETCHARHANDLER_TYPE_NOTIFY:
						enableCharNotification(charhandler);
						break;
					}

					break;
				case 14:// 讀特征事件
					// Byte 4 is the data length and the data starts at byte 5; the loop stops at
					// the length or at the frame end, so a frame of 8 bytes claiming 5 yields only
					// bytes 5 to 7.
					if (byteResult[3] == (byte) 0x00 && byteResult.length > 4) {
						byte datalength = byteResult[4];

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						for (int i = 0; i < datalength && 5 + i < byteResult.length; i++) {
							baos.write(byteResult[5 + i]);
						}
						readCharCB.getByteRuselt(baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					break;
				case 15:// 啟動通知回復
					if (byteResult[3] == 0x00) {
						devNotifiCB.ableResult(true);
					}else
					{
						devNotifiCB.ableResult(false);
					}
					break;
				case 16:// 接收通知事件
					// Notification data starts at byte 6 with its length at byte 5, so frames of
					// five bytes or fewer carry nothing.
					if (byteResult.length <= 5) {
						break;
					}
					byte datalength = byteResult[5];

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					for (int i = 0; i < datalength && 6 + i < byteResult.length; i++) {
						baos.write(byteResult[6 + i]);
					}
					devNotifiCB.getByteRuselt(baos.toByteArray());
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				break;				
			}
		}
	};
	// 接收蓝牙发现广播
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 當找到一個裝置

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Reads the RSSI extra as a short, matching how Android puts it in the intent.
				short i = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);

				if (device != null) {
					if (device.getName() != null) {
						// Only named devices whose name contains the fixed substring reach the
						// scan callback.
						if (device.getName().contains("Health Monitor")) {
							blueScanCB.scanResult(device.getName(), device.getAddress(), i);
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				
				blueScanCB.scanEnd();
			}
		}
	};

	private BluetoothUtil() {
		super();
	}

	/**
	 * 取得适配器
	 * 
	 * @return
	 */
	public static BluetoothAdapter getBluetoothAdapter() {
		return bluetooth;
	}
	/**
	 * Payload is connection handle, characteristic handle, then 0x01 or 0x00 for on or off; the
	 * parameter named charUUID carries the handle from the characteristic event.
	 */
	private void enableCharNotification(byte[] charUUID){
		ByteArrayOutputStream baos = new ByteArrayOutputStream(22);
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);
		baos.write(charUUID, 0, charUUID.length);
		if (enableNotify) {
			baos.write(0x01);
		}else
		{
			baos.write(0x00);
		}
		
		sendMessage(getSendMSG(BLECMD.CMD_NOTIFICATION_ENABLE, baos.toByteArray()));
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送通知开关
	 * 
	 * @param serviceUUID
	 *            服务uuid
	 * @param characteristicUUID
	 *            特征uuid
	 * @param enable
	 *            开关
	 * @param deviceNotificationCallBack
	 *            回调
	 */
	public void enableNotify(UUID serviceUUID, UUID characteristicUUID, boolean enable, DeviceNotificationCallBack deviceNotificationCallBack) {
		if (connDevAddress == null) {
			return;
		}		
		// Callback and flag must be stored before the chain starts, since the replies arrive later
		// on the handler.
		this.devNotifiCB =  deviceNotificationCallBack;
		this.enableNotify = enable;
		getCharhandler(serviceUUID, characteristicUUID,GETCHARHANDLER_TYPE_NOTIFY);
	}
	/**
	 * 取得配对设备的集合
	 * 
	 * @return
	 */
	public Set<BluetoothDevice> getBondedDevices() {
		return bluetooth.getBondedDevices();
	}

	/**
	 * @Title: getCharhandler 
	 * @Description: 取得连接charhandler
	 * @param serviceUUID		服务uuid
	 * @param characteristicUUID	特征uuid
	 * @param value				类型
	 * @return void
	 */
	private void getCharhandler(UUID serviceUUID, UUID characteristicUUID, int value) {
		// Only hex digits 4 to 7 of the UUID are used, for example "0000fff1-..." gives "fff1",
		// which HexUtils turns into two bytes that are then swapped to f1 ff, low byte first.
		this.charhandlerType = value;
		String charUUID = characteristicUUID.toString();
		
		String[] uuids = charUUID.split("-");
		String firstid = uuids[0].substring(4, 8);

		byte[] uuidBytes = HexUtils.hexStringToBytes(firstid);

		this.charUUID = new byte[] { uuidBytes[1], uuidBytes[0] };
		scanService(serviceUUID);

	}
	/**
	 * 组合主机返回信息
	 * @param event			回复命令类型
	 * @param data			回复数据
	 * @return
	 */
	private byte[] getSendMSG(byte[] event, byte[] data) {

		// The frame is the event bytes, then the data, then one check byte, the XOR of every byte
		// except the first. For example event 01 02 with data 03 gives 02 XOR 03 = 01, so the
		// frame is 01 02 03 01.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(event, 0, event.length);
		baos.write(data, 0, data.length);
		byte[] sumByte = baos.toByteArray();
		// 校验和
		int BCC = 0;
		// Starting at index 1 leaves the leading byte out of the check; sign extension of negative
		// bytes only touches high bits that write(int) drops.
		for (int i = 1; i < sumByte.length; i++) {
			BCC = BCC ^ sumByte[i];
		}

		baos.write(BCC);

		return baos.toByteArray();

	}

	/**
	 * 取得唯一工具类实例 
	 * @param context
	 * @return
	 */
	public static BluetoothUtil instance(Context context) {
		// The single instance is created eagerly, so this call only swaps the stored context.
		BluetoothUtil.context = context;
		return util;
	}

	/**
	 * @Title: parsebytearray 
	 * @Description: 取得pod返回信息
	 * @param byteResult			pod返回的结果
	 * @return void
	 */
	private void parsebytearray(byte[] byteResult) {
		byte[] data = HexUtils.dataToBonBonBeardata(byteResult);
		if (data != null) {
			StringBuffer sb = new StringBuffer();
			// Bytes 8 down to 3 are printed as two-digit hex joined by colons, so bytes 11 22 33
			// 44 55 66 at positions 3 to 8 become "66:55:44:33:22:11".
			for (int i = 8; i > 2; i--) {
				String s = Integer.toHexString(byteResult[i] & 0xff);
				if (s.length() == 1) {
					s = "0" + s;
				}
				if (i != 3) {
					sb.append(s + ":");
				} else {
					sb.append(s);
				}
			}

			ParseByte parseByteUtil = new ParseByte(data);

			String devname = parseByteUtil.getDevname();
			int tempreture = parseByteUtil.getTemperature();

			// A scan result is reported only when ParseByte finds a device name in the data.
			if (devname != null) {
				blueConverScanDevCB.getResult(devname, sb.toString().toUpperCase(), tempreture);
			}

		}
	}

	/**
	 * @Title: readCharValue 
	 * @Description:  读特征值
	 * @param characteristicUUID
	 * @return void
	 */
	private void readCharValue(byte[] characteristicUUID) {

		// Payload is the connection handle followed by the characteristic handle from the
		// characteristic event.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);
		baos.write(characteristicUUID, 0, characteristicUUID.length);		
		sendMessage(getSendMSG(BLECMD.CMD_READ_CHAR, baos.toByteArray()));
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册过滤器,启动接收广播机制
	 */
	private void regReceiver() {
		// 注册从蓝牙设备发现接收器
		discoveryFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered for found-device and discovery-finished broadcasts, and
		// discoveryFilter keeps only the last filter.
		context.registerReceiver(mReceiver, discoveryFilter);
		// 注册从发现蓝牙设备后的接收器
		discoveryFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(mReceiver, discoveryFilter);
	}

	/**
	 * 扫描特征值
	 * 
	 * @param startHandle
	 *            起始char handle
	 * @param endHandle
	 *            结束char handle
	 * @param characteristicUUID
	 *            特征uuid
	 */
	private void scanChar(byte[] startHandle, byte[] endHandle, byte[] characteristicUUID) {
		// 发现特征命令

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Payload order is connection handle, start handle, end handle, then the short
		// characteristic UUID.
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);
		baos.write(startHandle, 0, startHandle.length);
		baos.write(endHandle, 0, endHandle.length);
		baos.write(characteristicUUID, 0, characteristicUUID.length);
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_CHAR, baos.toByteArray()));
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描服务
	 * 
	 * @param serviceUUID
	 *            服务uuid
	 */
	private void scanService(UUID serviceUUID) {
		// 発現服務命令
		String serviceUuid = serviceUUID.toString();
		
		String[] uuids = serviceUuid.split("-");
		String firstid = uuids[0].substring(4, 8);
		byte[] uuidBytes = HexUtils.hexStringToBytes(firstid);
		
		// Swaps the two UUID bytes to low byte first, the same way getCharhandler does.
		uuidBytes = new byte[] { uuidBytes[1], uuidBytes[0] };


		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);
		baos.write(uuidBytes, 0, uuidBytes.length);
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_SERVICE, baos.toByteArray()));
	}

	/**
	 * 发送消息.
	 * 
	 * @param message
	 */
	private void sendMessage(byte[] message) {
		// 确认连接状态(3: 已连接).
		if (mBluetoothThread.getState() != 3) {
			// Commands are dropped silently unless the thread reports state 3; connectToBlueConver
			// must have created the thread first.
			return;
		}
		if (message.length > 0) {
			mBluetoothThread.write(message);
		}
	}

	/**
	 * 初始化BluetoothThread
	 */
	private void startBluetoothThread() {
		// One thread object is kept and reused across reconnects.
		if (mBluetoothThread == null) {
			mBluetoothThread = new BluetoothThread(mHandler);
		}
	}

	/**
	 * 写char值
	 * 
	 * @param characteristicUUID
	 *            特征uuid
	 */
	private void writeCharValue(byte[] characteristicUUID) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);
		baos.write(characteristicUUID, 0, characteristicUUID.length);
		// The length goes out as a single byte, so the payload must be at most 255 bytes.
		baos.write(sendData.length);
		baos.write(sendData, 0, sendData.length);
		
		sendMessage(getSendMSG(BLECMD.CMD_WRITE_CHAR, baos.toByteArray()));
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 连接设备_写CONFIRM
	 */
	public void connConfirm() {
		// Goes through write, so it does nothing until a peripheral address is set.
		write(BLEstr.CST_SERVICE_UUID, BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID, BLEcommend.CMD_CONFIRM);
	}

	/**
	 * 停止搜索设备,个别操作需要扫描设备
	 */
	public void StopScanDevices() {
		isBlueConverScan = false;
		if (blueConverScanDevCB != null) {
			// The callback hears the scan end at once, without waiting for the converter's stop
			// event.
			blueConverScanDevCB.isBLEScanEND();
		}
		// The stop command is sent as it stands, not framed by getSendMSG.
		sendMessage(BLECMD.CMD_SCAN_STOP);
	}

	/**
	 * 停止蓝牙搜索
	 */
	public void cancelDiscovery() {
		if (bluetooth != null) {
			bluetooth.cancelDiscovery();
		}
	}

	/**
	 * 連接轉換器
	 * 
	 * @param remoteAddress
	 *            轉換器地址
	 * @param blueConverConnectedCB
	 *            回調
	 */
	public void connectToBlueConver(String remoteAddress, BlueConverConnectedCB blueConverConnectedCB) {
		this.blueConverConnCB = blueConverConnectedCB;
		// 停止蓝牙搜索
		cancelDiscovery();
		// 根据Mac地址取得远程设备实例
		BluetoothDevice remoteDevice = bluetooth.getRemoteDevice(remoteAddress);
		if (remoteDevice != null) {
			// 建立蓝牙连接
			startBluetoothThread();
			mBluetoothThread.connect(remoteDevice);
		} else {
			String msg = "警告  远程设备为空" + remoteDevice;
		}
	}

	/**
	 * 连接周边设备
	 * 
	 * @param mac
	 *            周边设备MAC地址
	 * @param bleDevConnectedResultCB
	 *            回调
	 */
	public void connectToDevices(String mac, BLEDevConnectedResultCB bleDevConnectedResultCB) {

		this.bleDevConnectCB = bleDevConnectedResultCB;
		// The address must be saved before the connect event, because that event files the handle
		// under it.
		this.connDevAddress = mac;
		StopScanDevices();

		isConverConnToDev = true;

		byte[] mac_6byte = HexUtils.hexStringToBytes(mac.replaceAll(":", ""));
		byte[] litmac_6byte = new byte[6];
		int k = mac_6byte.length;
		// Reverses the six MAC bytes, so "AA:BB:CC:DD:EE:FF" goes out as FF EE DD CC BB AA.
		for (int i = 0; i < mac_6byte.length; i++) {
			k--;
			litmac_6byte[i] = mac_6byte[k];
		}

		// 主机返回信息
		byte[] connCMD = getSendMSG(BLECMD.CMD_CONNECT, litmac_6byte);
		sendMessage(connCMD);
	}

	/**
	 * 断开所有已连接设备
	 */
	public void disConnectAllDevices() {
		isConverConnToDev = false;
		// Sends 0xFF 0xFF in the place where a connection handle goes.
		byte[] connectByte = { (byte) 0xff, (byte) 0xff };
		byte[] otherCMD = getSendMSG(BLECMD.CMD_DISCONNECT, connectByte);
		sendMessage(otherCMD);
	}

	/**
	 * 断开设备
	 * 
	 * @param mac
	 *            设备MAC地址
	 */
	public void disConnectDevices(String mac) {
		isConverConnToDev = false;

		// Sends the connection handle stored for this address, not the address bytes.
		byte[] macBytes = connhandler.get(mac);
		byte[] otherCMD = getSendMSG(BLECMD.CMD_DISCONNECT, macBytes);
		sendMessage(otherCMD);
	}

	/**
	 * 断开蓝牙连接
	 */
	public void disconnectConver() {
		if (mBluetoothThread != null) {
			mBluetoothThread.disconnectSocket();
		}
	}

	/**
	 * 发现蓝牙设备
	 * 
	 * @param blueScanCB
	 *            回调
	 */
	public void doDiscovery(BluetoothScanDevicesCB blueScanCB) {
		this.blueScanCB = blueScanCB;
		if (bluetooth != null) {
			// Registers the receiver on every call, before restarting discovery.
			regReceiver();
			// 如果正在搜索,先取消
			if (bluetooth.isDiscovering()) {
				bluetooth.cancelDiscovery();
			}
			bluetooth.startDiscovery();
		}
	}

	/**
	 * 读
	 * 
	 * @param serviceUUID
	 *            服务uuid
	 * @param characteristicUUID
	 *            特征uuid
	 * @param readCharCB
	 *            回调
	 */
	public void read(UUID serviceUUID, UUID characteristicUUID, ReadCharCallBack readCharCB) {
		if (connDevAddress == null) {
			return;
		}
		
		this.readCharCB = readCharCB;
		getCharhandler(serviceUUID, characteristicUUID,GETCHARHANDLER_TYPE_READ);
	}

	/**
	 * 重置所有设备
	 * 
	 * @param data
	 *            复位数据
	 */
	public void resetDevices(byte[] data) {
		sendMessage(getSendMSG(BLECMD.CMD_DEVICE_RST, data));
	}
	/**
	 * 重置所有设备
	 */
	public void resetDevices() {
		// Uses the fixed payload 0x00 0x10.
		sendMessage(getSendMSG(BLECMD.CMD_DEVICE_RST, new byte[]{0x00,0x10}));
	}

	/**
	 * 设置RSSI
	 * 
	 * @param enable
	 *            开关
	 * @param deviceRSSICallBack
	 *            回调
	 */
	public void setRSSIEnable(boolean enable, DeviceRSSICallBack deviceRSSICallBack) {
		this.devRssiCB = deviceRSSICallBack;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Payload is the connection handle, an on or off byte, then the fixed bytes 0x00 0x10.
		byte[] connhandlerID = connhandler.get(connDevAddress);
		baos.write(connhandlerID, 0, connhandlerID.length);

		if (enable) {
			baos.write(0x01);
		} else {
			baos.write(0x00);
		}
		baos.write(0x00);
		baos.write(0x10);
		
		sendMessage(getSendMSG(BLECMD.CMD_RSSI_ENABLE, baos.toByteArray()));
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始扫描蓝牙设备
	 * 
	 * @param blueConverScanDevCB
	 *            回调
	 */
	public void startScanDevices(BlueConverScanDevResultCB blueConverScanDevCB) {
		this.blueConverScanDevCB = blueConverScanDevCB;
		isBlueConverScan = true;
		// The start command is sent as it stands; matching results arrive as scan events on the
		// handler.
		sendMessage(BLECMD.CMD_SCAN_START);
	}

	/**
	 * @Description 停止服务,在退出程序前调用
	 */
	public void stopService() {
		if (mBluetoothThread != null) {
			mBluetoothThread.stop();
		}
	}

	/**
	 * @Description 注销, 把注册的广播接收器关闭
	 */
	public void unregister() {
		// The filter check makes a second call, or a call before doDiscovery, do nothing.
		if (context != null && discoveryFilter != null) {
			context.unregisterReceiver(mReceiver);
			discoveryFilter = null;
		}
	}

	/**
	 * 写数据
	 * 
	 * @param serviceUUID
	 *            服务uuid
	 * @param characteristicUUID
	 *            特征uuid
	 * @param sendByteData
	 *            数据
	 */
	public void write(UUID serviceUUID, UUID characteristicUUID,
		byte[] sendByteData) {
		if (connDevAddress == null) {
			return;
		}
		// The payload is stored before the chain starts, since writeCharValue reads it only when
		// the characteristic event arrives.
		this.sendData = sendByteData;
		getCharhandler(serviceUUID, characteristicUUID,GETCHARHANDLER_TYPE_WRITE);
	}

	private void test() {
	}
	

}
