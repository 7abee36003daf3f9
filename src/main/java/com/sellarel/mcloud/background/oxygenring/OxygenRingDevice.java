/*
 * Command channel for the oxygen-ring device. register adds its profile to BFactory with code 200,
 * BLE transport and automatic opening. parseReply turns each reply into a handler message: what
 * 200, arg1 packing the device's codes, arg2 the reply command and obj a status/detail map. It
 * delivers that message 100 ms later and returns null. getDeviceType reports OXYGEN_RING, which
 * parseReply uses to look up the codes.
 */
package com.sellarel.mcloud.background.oxygenring;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;

import java.util.HashMap;

public class OxygenRingDevice extends BaseCommandChannel {

    private Handler handler;

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public OxygenRingDevice(Handler handler, DeviceConnection connection) {
        super(connection);
        // This is the handler that receives every message built in parseReply.
        this.handler = handler;
    }

    public static void register() {
        DeviceProfile profile = new DeviceProfile();
        profile.deviceType = DeviceType.OXYGEN_RING;
        profile.typeCode = 200;
        profile.options = new int[]{200};
        profile.transport = BFactory.DeviceChannel.BLE;
        profile.autoOpen = true;
        profile.handlerClass = OxygenRingDevice.class;
        BFactory.register(profile);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.OXYGEN_RING;
    }

    @Override
    public boolean isAcceptable(int deviceType, int option) {
        throw null;
    }

    @Override
    public int getTimeout(int cmd) {
        throw null;
    }

    @Override
    public void onCommandQueued(HashMap cmdSent) {

    }

    @Override
    public Command2 parseReply(Reply reply) {
        int type = reply.cmd;
        Message message = handler.obtainMessage();
        message.what = 200;
        // The high 16 bits carry the device code (200 gives 13107200), and the low bits carry the
        // code that resolveCode returns for it.
        message.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType())) | BFactory.getDeviceCode(getDeviceType()) << 16;
        message.arg2 = reply.cmd;
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("status", reply.status);
        // detail bytes become text in the platform default charset; a missing detail stays null in
        // the map.
        data.put("detail", reply.detail == null ? null : new String(reply.detail));
        message.obj = data;
        handler.sendMessageDelayed(message, 100);
        // Returning null means no follow-up command is produced for the reply.
        return null;
    }

    @Override
    public byte[] encodeCommand(Command2 command) {
        throw null;
    }

    @Override
    public Reply[] decodeReplies(int connId, byte[] sources) {
        throw null;
    }
}
