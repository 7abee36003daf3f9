/*
 * Registers blood-pressure devices with BFactory for classic Bluetooth under type code 1, and
 * passes each decoded Reply to the Handler as a message. The message has what 200, the packed
 * device codes in arg1, and the reply command in arg2. Its obj is a map with the reply status
 * under "status" and the detail, turned into a String or left null, under "detail". parseReply
 * returns null, so replies produce no next command.
 */
package com.sellarel.mcloud.background.bloodpressure;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;

import java.util.HashMap;
import java.util.Map;

public class BloodPressureHelper extends BaseCommandChannel {

    private Handler handler;

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public BloodPressureHelper(Handler handler, DeviceConnection connection) {
	super(connection);
	this.handler = handler;
    }

    /**
     * 注册通道
     */
    public static void register() {
	DeviceProfile profile = new DeviceProfile();
	profile.deviceType = DeviceType.BLOOD_PRESSURE;
	profile.typeCode = 1;
	// options lists just the type code 1.
	profile.options = new int[] { 1 };
	profile.transport = BFactory.DeviceChannel.BT;
	profile.autoOpen = true;
	profile.handlerClass = BloodPressureHelper.class;
	BFactory.register(profile);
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
    public Reply[] decodeReplies(int size, byte[] data) {
	throw null;
    }

    @Override
    public Command2 parseReply(Reply reply) {
	int cmd = reply.cmd;
	Message msg = handler.obtainMessage();
	msg.what = 200;
	// << is evaluated before |, placing the device code in the upper 16 bits and its resolved code
	// in the lower; a code of 1 and a resolved code of 7 make 1 << 16 | 7 = 65543.
	msg.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType())) | BFactory.getDeviceCode(getDeviceType()) << 16;
	msg.arg2 = reply.cmd; // 当前的测量指令
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("status", reply.status); // 设备的返回数据状态
	map.put("detail", reply.detail == null ? null : new String(reply.detail));
	msg.obj = map;
	// Arrives on the Handler's looper thread 100 ms later, in a message drawn from obtainMessage's
	// shared pool.
	handler.sendMessageDelayed(msg, 100);
	return null;
    }

    @Override
    public int getTimeout(int mCurrentCmd) {
	throw null;
    }

    @Override
    public void onCommandQueued(HashMap mapr) {
    }

    @Override
    public DeviceType getDeviceType() {
	return DeviceType.BLOOD_PRESSURE;
    }

}
