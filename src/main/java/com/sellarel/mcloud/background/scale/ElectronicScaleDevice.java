/*
 * Registers an electronic scale as a BLE device with type code 14 and forwards each reply to the
 * handler as message 200. parseReply puts the device code in the high 16 bits of arg1 and
 * BFactory.resolveCode of that code in the low 16 bits. It puts the reply command in arg2 and a
 * status/detail map in obj, then posts the message after 100 ms.
 */
package com.sellarel.mcloud.background.scale;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BFactory.DeviceChannel;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;

import java.util.HashMap;

/**
 * Scale channel registered for BLE; parseReply reports each reply to the handler it was made
 * with.
 */
public class ElectronicScaleDevice extends BaseCommandChannel {

	private Handler handler;

	/**
	 * Leaves the handler null, so parseReply works only on instances built with the handler
	 * constructor.
	 */
	public ElectronicScaleDevice() {
	}

	/** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
	public ElectronicScaleDevice(Handler handler, DeviceConnection connection) {
		super(connection);
		this.handler = handler;
	}

	/**
	 * 注册设备
	 */
	public static void register() {
		DeviceProfile profile = new DeviceProfile();
		profile.deviceType = DeviceType.ELECTRONIC_SCALE;
		profile.typeCode = 14;
		profile.options = new int[] { 14 };
		profile.transport = DeviceChannel.BLE;
		profile.autoOpen = true;
		profile.handlerClass = ElectronicScaleDevice.class;
		BFactory.register(profile);
	}

	@Override
	public void onCommandQueued(HashMap params) {
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.ELECTRONIC_SCALE;
	}

	@Override
	public int getTimeout(int cmd) {
		throw null;
	}

	@Override
	public boolean isAcceptable(int cmd, int status) {
		throw null;
	}

	@Override
	public byte[] encodeCommand(Command2 command) {
		throw null;
	}

	@Override
	public Reply[] decodeReplies(int cmd, byte[] data) {
		throw null;
	}

	@Override
	public Command2 parseReply(Reply reply) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		msg.arg1 = (BFactory.getDeviceCode(getDeviceType()) << 16)
				| BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType()));
		msg.arg2 = reply.cmd;
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("status", reply.status);
		// Detail bytes are decoded with the platform default charset, and a null detail stays
		// null.
		hash.put("detail", reply.detail == null ? null : new String(
				reply.detail));
		msg.obj = hash;

		handler.sendMessageDelayed(msg, 100);
		// Returns null for every reply.
		return null;
	}

}
