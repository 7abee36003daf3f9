/*
 * Registers the BLE body fat profile with BFactory and serves as its command channel, which
 * BFactory builds with a Handler and a DeviceConnection. The connection goes to
 * BaseCommandChannel, and the handler gets one message per reply from parseReply. Commands 9 and
 * 14, the profile's options, each have their own timeout and status rules.
 */
package com.sellarel.mcloud.background.bodyfat;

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

public class BodyFatHelper extends BaseCommandChannel {
    /**
     * Target of every message posted by parseReply; set once in the constructor.
     */
    private Handler handler;

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public BodyFatHelper(Handler handler, DeviceConnection connection) {
        super(connection);
        this.handler = handler;
    }

    public static void register() {
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.deviceType = DeviceType.BODAY_FAT;
        deviceProfile.typeCode = 9;
        // Two option codes, 9 and 14, are listed, while typeCode holds only 9.
        deviceProfile.options = new int[]{9, 14};
        deviceProfile.transport = BFactory.DeviceChannel.BLE;
        deviceProfile.autoOpen = true;
        deviceProfile.handlerClass = BodyFatHelper.class;
        BFactory.register(deviceProfile);
    }

    @Override
    public void onCommandQueued(HashMap hashMap) {
    }

    @Override
    public int getTimeout(int i) {
        switch (i) {
            case 9:
                // Only command 9 gets 10000; command 14 and any other command fall through to -1.
                return 10000;
            default:
                return -1;
        }
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.BODAY_FAT;
    }

    @Override
    public boolean isAcceptable(int cmd, int status) {
        switch (cmd) {
            case 9:
                // Commands 9 and 14 accept only status equal to 0; unknown commands accept anything.
                return 0 == status;
            case 14:
                return 0 == status;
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
        // null.
        hashMap.put("detail", reply.detail == null ? null : new String(reply.detail));
        obtainMessage.obj = hashMap;
        // After the 100 ms delay, the handler reads status and detail from the map; this method
        // always returns null.
        this.handler.sendMessageDelayed(obtainMessage, 100);
        return null;
    }

    @Override
    public Reply[] decodeReplies(int cmd, byte[] data) {
        return new Reply[0];
    }
}
