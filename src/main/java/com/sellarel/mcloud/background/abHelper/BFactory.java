/*
 * Keeps a static registry of device profiles and hands out a connection controller and a reply
 * decoder for each device type. Each class called in the static block passes a profile to
 * register, which indexes it by type code and by DeviceType. getDriver builds a Bluetooth, BLE or
 * audio controller from the profile's transport and caches it in the profile. getOrCreateDecoder
 * builds the decoder by reflection and passes it that controller or the context. init must run
 * before drivers or decoders are built, because they receive the handler and context it stores.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;
import android.os.Handler;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.audio2.AudioRouter;
import com.sellarel.mcloud.background.bloodsugar.AudioCommunicator;
import com.sellarel.mcloud.background.auxiliary.AuxiliaryDeviceHelper;
import com.sellarel.mcloud.background.temperature2.BaseTemperatureDevice;
import com.sellarel.mcloud.background.ble.BleConnector;
import com.sellarel.mcloud.background.bloodoxygen.BloodOxygenHelper;
import com.sellarel.mcloud.background.bloodoxygenall.BloodOxygenAllHelper;
import com.sellarel.mcloud.background.bloodoxygentwo.BloodOxygenTwoHelper;
import com.sellarel.mcloud.background.bloodpressure.BloodPressureHelper;
import com.sellarel.mcloud.background.bloodpressureall.BloodPressureAllHelper;
import com.sellarel.mcloud.background.bloodpressurearm.BloodPressureArmHelper;

import com.sellarel.mcloud.background.bluetooth.BluetoothConnector2;
import com.sellarel.mcloud.background.bodyfat.BodyFatHelper;
import com.sellarel.mcloud.background.temperature.EarTemperatureWorker;
import com.sellarel.mcloud.background.audio.FetalHeartDevice;
import com.sellarel.mcloud.background.holter.HolterProtocol;
import com.sellarel.mcloud.background.ecg.HolterRelay;
import com.sellarel.mcloud.background.idcard.IdCardRegistrar;
import com.sellarel.mcloud.background.oxygenring.OxygenRingDevice;
import com.sellarel.mcloud.background.scale.ElectronicScaleDevice;
import com.sellarel.mcloud.background.welfarecard.WelfareCardDriver;
import com.sellarel.mcloud.background.welfare.WelfareCardChannel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BFactory {

	/**
	 * The transport a profile names; createChannel and getOrCreateDecoder both switch on it to
	 * choose what to build.
	 */
	public enum DeviceChannel {
		BT, BLE, AUDIO
	}

	/**
	 * Read through isEnabled and written through setEnabled; nothing else in this class reads it.
	 */
	private static boolean open = true;

	private static Context mContext;
	private static Handler centralHandler;

	/**
	 * resolveCode checks this before each profile and stops scanning when it is false; nothing in
	 * this class assigns it.
	 */
	private static boolean active = true;

	/**
	 * Per-id sequence numbers; getStoredValue creates a 0 entry for an id it has not seen.
	 */
	private static HashMap<Integer, Integer> storedValue = new HashMap<Integer, Integer>();
	/**
	 * Maps a type code to its DeviceType, filled by register; a second profile with the same code
	 * replaces the first.
	 */
	private static HashMap<Integer, DeviceType> deviceType = new HashMap<Integer, DeviceType>();
	/**
	 * Maps a DeviceType to its profile, which also caches that type's driver and decoder.
	 */
	private static HashMap<DeviceType, DeviceProfile> deviceList = new HashMap<DeviceType, DeviceProfile>();

	public static boolean isEnabled() {
		return open;
	}

	public static boolean isDebug() {
		return debug;
	}

	private static boolean debug = false;

	static {

		 // Each call builds a DeviceProfile and hands it to register, as
		 // WelfareCardDriver.register shows, once when BFactory is first loaded, so every lookup
		 // below sees all the listed types.
		 BloodPressureHelper.register();
		 BodyFatHelper.register();
		 ElectronicScaleDevice.register();
		 BloodOxygenHelper.register();
		 BloodOxygenTwoHelper.register();
		 BloodOxygenAllHelper.register();
		 // Two classes are named BloodPressureHelper, so the one from the bloodpressure2 package
		 // is written out in full.
		 com.sellarel.mcloud.background.bloodpressure2.BloodPressureHelper.register();
		 BloodPressureArmHelper.register();
		 BloodPressureAllHelper.register();
		 HolterRelay.register();
		 HolterProtocol.register();
		 OxygenRingDevice.register();
		 BaseTemperatureDevice.register();
		 AuxiliaryDeviceHelper.register();
		 WelfareCardDriver.register();
		 WelfareCardChannel.register();
		 AudioCommunicator.register();
		 EarTemperatureWorker.register();
		 FetalHeartDevice.register();
		 IdCardRegistrar.register();
	}

	/**
	 * Chooses the controller class from the profile's transport and returns null when nothing
	 * matches; getDriver calls it only after the profile lookup has succeeded.
	 */
	private static DeviceController createChannel(DeviceType type,
			Handler handler) {
		DeviceController channel = null;
		switch (getChannel(type)) {
		case BT:
			 channel = new BluetoothConnector2(handler);
			break;
		case BLE:
			channel = new BleConnector(handler);
			break;
		case AUDIO:
			channel = new AudioRouter(handler);
			break;
		default:
			break;
		}
		return channel;
	}

	/**
	 * Drops the cached controller, so the next getDriver builds a new one.
	 */
	public static void clearDriver(DeviceType type) {
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return;
		profile.helper=null;
		return;
	}
	/**
	 * Drops the cached decoder, so getOrCreateDecoder rebuilds it with whatever driver is cached
	 * at that time.
	 */
	public static void clearDecoder(DeviceType type) {
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return;
		profile.listener=null;
		return;
	}
	/* 获取设备的响应接口 */
	public static CommandChannel getDecoder(DeviceType type) {
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return null;
		return profile.listener;
	}

	/* 获取设备信道 */
	public static DeviceChannel getChannel(DeviceType type) {
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return null;
		return profile.transport;
	}

	/* 存储多次返回的设备编号 */
	public static int getStoredValue(int key) {
		// An unseen id is stored as 0 before the read, so its first lookup returns 0 and creates
		// the entry.
		if (storedValue.get(key) == null) {
			storedValue.put(key, 0);
		}
		return storedValue.get(key);
	}

	/* 查找设备类型指定的编号是否合法 */
	public static int matchDeviceId(DeviceType type, String name) {
		// Returns -1 when the type is unknown, the name is null, or no option matches.
		int id = -1;

		DeviceProfile profile = deviceList.get(type);
		if (profile == null || name == null)
			return id;

		// 检查所有的ID子集
		String label = null;
		// Every option is tested and the last one that matches wins. Example: if the options hold
		// 6 and 206, the name "mCloud-E-07" matches 6 by the prefix "mCloud-E-". The name
		// "mCloud-E1-07" has '1' as its ninth character, so it misses that prefix and matches
		// 206's "mCloud-E1-" instead.
		for (int deviceId : profile.options) {
			label = getDeviceName(deviceId);
			if (label != null) {
				if (label.endsWith("-")) { // 以-结尾，为前缀匹配，
					if (name.startsWith(label))
						id = deviceId;
				} else {
					if (name.equals(label))
						id = deviceId;
				}
			}
		}

		String info = "name=" + name + ", label=" + label + ", id=" + id;
		return id;
	}

	/* 获取设备ID对应的名称，主要用于搜索设备 */
	public static String getDeviceName(int id) {
		// An id with no case returns null, and matchDeviceId skips it; ids 13 and 22 share a
		// label, and so do 101 and 104.
		String label = null;
		switch (id) {
		case 1:
			label = "mCloud-P";
			break;
		case 2:
			label = "mCloud-O";
			break;
		case 200:
			label = "mCloud-B";
			break;
		case 21: /* O4 */
			label = "mCloud-O4";
			break;
		case 13:
		case 22:
			label = "I can't be search";
			break;
		case 14:
			label = "mCloud-W1";
			break;
		case 6:
			label = "mCloud-E-";
			break;
		case 206: /* E1 */
			label = "mCloud-E1-";
			break;
		case 7: /* Ui */
			label = "EMP-Ui";
			break;
		case 8: /* T */
			label = "mCloud-T";
			break;
		case 9: /* W */
			label = "mCloud-W";
			break;
		case 11: /* P4 */
			label = "mCloud-P4";
			break;
		case 12: /* P41 */
			label = "mCloud-P41";
			break;
		case 100: /* CVR-100B */
			label = "CVR-100B";
			break;
		case 101: /* 兼容读卡 */
		case 104: /* 兼容读卡 */
			label = "Sellarel";
			break;
		default:
			break;
		}
		return label;
	}

	public static DeviceType getDeviceType(int deviceId) {
		// Null for a type code that no profile has registered.
		return deviceType.get(deviceId);
	}

	/* 获取设备的Id */
	public static int getDeviceCode(DeviceType type) {
		// Returns 0 when the type has no profile.
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return 0;
		else
			return profile.typeCode;
	}

	/* 获取设备的驱动 */
	public static DeviceController getDriver(DeviceType type) {
		// Returns the cached controller, or builds one through createChannel with the handler from
		// init and caches it in the profile; returns null for an unknown type.
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return null;

		if (profile.helper != null) {
			return profile.helper;
		}
		DeviceController helper = createChannel(type, centralHandler);
		profile.helper = helper;
		return profile.helper;
	}

	public static int resolveCode(int id) {
		// Maps an id to the type code of a profile that lists it among two or more options.
		// Profiles with one option are skipped, so for example 101, listed only in WELFARE_CARD's
		// {101}, comes back unchanged. If several profiles list the id, HashMap iteration order
		// decides the winner.
		for (Map.Entry<DeviceType, DeviceProfile> e : deviceList.entrySet()) {
			if (!isActive())
				break;
			DeviceProfile profile = e.getValue();
			if (profile.options != null && profile.options.length > 1) {
				for (int i = 0; i < profile.options.length; i++) {
					if (profile.options[i] == id)
						return getDeviceCode(profile.deviceType);
				}
			}
		}
		return id;
	}

	/* 获取设备处理后续信息的接口 */
	public static CommandChannel getOrCreateDecoder(DeviceType type) {
		// The driver is fetched first so that a BT or BLE decoder can be built around it, even
		// when the decoder is then returned from cache.
		DeviceController helper = getDriver(type);

		CommandChannel listener = getDecoder(type);
		if (listener != null) {
			return listener;
		}

		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return null;
		// The decoder class needs a public constructor that fits the transport: (Handler,
		// DeviceConnection) for BT and BLE, (Context, Handler) for audio. The BT/BLE cast needs
		// the driver to implement DeviceConnection, and a ClassCastException there is not caught.
		// A reflection failure is printed and leaves profile.listener as it was, so null is
		// returned.
		try {
			switch (getChannel(type)) {
			case BT:
			case BLE:
				Class<?>[] cArg1 = new Class[2];
				cArg1[0] = Handler.class;
				cArg1[1] = DeviceConnection.class;
				Object[] cArg2 = new Object[2];
				cArg2[0] = centralHandler;
				cArg2[1] = (DeviceConnection) helper;
				listener = (CommandChannel) profile.handlerClass
						.getConstructor(cArg1).newInstance(cArg2);
				profile.listener = listener;
				break;
			case AUDIO:
				Class<?>[] cArg3 = new Class[2];
				cArg3[0] = Context.class;
				cArg3[1] = Handler.class;
				Object[] cArg4 = new Object[2];
				cArg4[0] = mContext;
				cArg4[1] = centralHandler;
				listener = (CommandChannel) profile.handlerClass
						.getConstructor(cArg3).newInstance(cArg4);
				profile.listener = listener;
				break;
			default:
				break;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return profile.listener;
	}

	/* 判断设备类型是否可搜索和打开 */
	public static boolean isSupported(DeviceType type) {
		// A type without a profile counts as supported; a registered type follows its autoOpen
		// flag.
		DeviceProfile profile = deviceList.get(type);
		if (profile == null)
			return true;
		return profile.autoOpen;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean supportsCommand(int deviceId, int cmd) {
		// Finds the profile through deviceId's type and looks for cmd in its options, the same
		// array that matchDeviceId and resolveCode search.
		DeviceProfile profile = deviceList.get(getDeviceType(deviceId));
		if (profile == null)
			return false;

		for (int i = 0; i < profile.options.length; i++) {
			if (profile.options[i] == cmd) {
				return true;
			}
		}

		return false;
	}

	public static void register(DeviceProfile parameters) {
		// Indexes the profile under both keys; a later registration with the same type or code
		// overwrites the earlier one, so static-block order settles duplicates.
		deviceType.put(parameters.typeCode, parameters.deviceType);
		deviceList.put(parameters.deviceType, parameters);
	}

	public static void init(Context context, Handler handler) {
		// Drivers and decoders built before this call keep whatever handler and context they were
		// given.
		mContext = context;
		centralHandler = handler;
	}

	public static void putStoredValue(int id, int sequence) {
		// Overwrites any earlier sequence stored for this id.
		storedValue.put(id, sequence);
	}

	public static void setDebug(boolean debug) {
		BFactory.debug = debug;
	}

	public static void setEnabled(boolean b) {
		open = b;
	}
}
