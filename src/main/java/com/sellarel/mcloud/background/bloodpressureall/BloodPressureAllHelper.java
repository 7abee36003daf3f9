package com.sellarel.mcloud.background.bloodpressureall;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.MeterFrame;

import java.util.HashMap;
import java.util.Map;

public class BloodPressureAllHelper extends BaseCommandChannel {

    private Handler handler;

    private final MeterFrame frames = new MeterFrame();

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public BloodPressureAllHelper(Handler handler, DeviceConnection connection) {
	super(connection);
	this.handler = handler;
    }

    /**
     * 注册通道
     */
    public static void register() {
	DeviceProfile profile = new DeviceProfile();
	profile.deviceType = DeviceType.BLOOD_PRESSURE_ALL;
	profile.typeCode = 13;
	// One profile accepts several option codes, 1, 11, 12 and 13, while its own type code is 13.
	profile.options = new int[] {1,
		                     11,
				     12,
				     13 };
	// This device is reached over BLE, unlike the type 1 profile, which uses Bluetooth classic.
	profile.transport = BFactory.DeviceChannel.BLE;
	profile.autoOpen = true;
	profile.handlerClass = BloodPressureAllHelper.class;
	BFactory.register(profile);
    }

    @Override
    public boolean isAcceptable(int cmd, int status) {
	// status is the command of the last reply: a reply to the same command ends the wait
	return status == cmd;
    }

    @Override
    public byte[] encodeCommand(Command2 command) {
	return MeterFrame.encode(command.commandId, command.data);
    }

    /**
     * The payload holds big-endian 16-bit values; detail joins them with ';', so a finished
     * measurement (command 2, status 0) reads "systolic;diastolic;pulse" as MCloudPressureSdkInfo
     * parses it, and a reading in progress the cuff pressure.
     */
    @Override
    public Reply[] decodeReplies(int size, byte[] data) {
	return frames.read(data, p -> {
	    StringBuilder text = new StringBuilder();
	    for (int i = 0; i + 1 < p.length; i += 2) {
		if (i > 0)
		    text.append(';');
		text.append(BufferUtils.readShort(p, i));
	    }
	    return text.toString();
	});
    }

    @Override
    public Command2 parseReply(Reply reply) {
	int cmd = reply.cmd;
	Message msg = handler.obtainMessage();
	msg.what = 200;
	// The shift binds tighter than the OR, so the device code fills the upper 16 bits and the
	// resolved code fills the lower bits.
	msg.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType())) | BFactory.getDeviceCode(getDeviceType()) << 16;
	msg.arg2 = reply.cmd; // 当前的测量指令
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("status", reply.status); // 设备的返回数据状态
	// The reply bytes are turned into text with the platform default charset.
	map.put("detail", reply.detail == null ? null : new String(reply.detail));
	msg.obj = map;
	// The message is posted after 100 ms. A null return means no follow-up command is issued.
	handler.sendMessageDelayed(msg, 100);
	return null;
    }

    @Override
    public int getTimeout(int mCurrentCmd) {
	// the meter answers the measure command (2) with its first cuff pressure
	return mCurrentCmd == 2 ? 5000 : 1000;
    }

    @Override
    public void onCommandQueued(HashMap mapr) {
    }

    @Override
    public DeviceType getDeviceType() {
	return DeviceType.BLOOD_PRESSURE_ALL;
    }

}
