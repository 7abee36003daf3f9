/*
 * Registers the BLE blood pressure profile with BFactory and acts as its command channel. BFactory
 * builds it through the (Handler, DeviceConnection) constructor: the connection goes to
 * BaseCommandChannel and the handler is kept for results. parseReply turns each reply into a
 * message posted to that handler, and timeout and acceptance are answered per command.
 */
package com.sellarel.mcloud.background.bloodpressure2;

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

public class BloodPressureHelper extends BaseCommandChannel {
    /**
     * Receives every message built by parseReply; set once in the constructor.
     */
    private Handler handler;

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public BloodPressureHelper(Handler handler, DeviceConnection connection) {
        super(connection);
        this.handler = handler;
    }

    public static void register() {
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.deviceType = DeviceType.BLOOD_PRESSURE_TWO;
        deviceProfile.typeCode = 11;
        deviceProfile.options = new int[]{11};
        deviceProfile.transport = BFactory.DeviceChannel.BLE;
        deviceProfile.autoOpen = true;
        deviceProfile.handlerClass = BloodPressureHelper.class;
        // The profile uses type code 11 with the single option 11, BLE transport and autoOpen, and
        // names this class as the one BFactory instantiates.
        BFactory.register(deviceProfile);
    }

    @Override
    public void onCommandQueued(HashMap hashMap) {
    }

    @Override
    public int getTimeout(int i) {
        // Every command gets the same 500, whatever i is.
        return 500;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.BLOOD_PRESSURE_TWO;
    }

    @Override
    public boolean isAcceptable(int cmd, int status) {
        switch (cmd) {
            case 11:
                // For command 11, status is accepted when it is zero or has bit 0 set; 2 is rejected
                // and 3 is accepted. Other commands accept any value.
                return 0 == status || (1 & status) > 0;
            default:
                return true;
        }
    }

    @Override
    public byte[] encodeCommand(Command2 command) {
        return new byte[0];
    }

    @Override
    public Command2 parseReply(Reply reply) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 200;
        // low half: resolved code, high half: device code
        obtainMessage.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType())) | BFactory.getDeviceCode(getDeviceType()) << 16;
        obtainMessage.arg2 = reply.cmd;
        HashMap hashMap = new HashMap();
        hashMap.put("status", reply.status);
        // The detail bytes become a String in the platform default charset; a null detail stays
        // null in the map.
        hashMap.put("detail", reply.detail == null ? null : new String(reply.detail));
        obtainMessage.obj = hashMap;
        // Because of the 100 ms delay, the handler sees the message only after this method has
        // returned null.
        this.handler.sendMessageDelayed(obtainMessage, 100);
        return null;
    }

    @Override
    public Reply[] decodeReplies(int cmd, byte[] data) {
        return new Reply[0];
    }
}
