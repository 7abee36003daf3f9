package com.sellarel.mcloud.background.temperature2;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.MeterFrame;

import java.util.HashMap;

public class BaseTemperatureDevice extends BaseCommandChannel {

    private Handler handler;

    private final MeterFrame frames = new MeterFrame();

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public BaseTemperatureDevice(Handler handler, DeviceConnection connection) {
        super(connection);
        this.handler = handler;
    }

    public static void register() {
        DeviceProfile profile = new DeviceProfile();
        profile.deviceType = DeviceType.BASE_TEMPERATURE;
        // The type code and the single accepted option both use 8.
        profile.typeCode = 8;
        profile.options = new int[]{8};
        profile.transport = BFactory.DeviceChannel.BLE;
        profile.autoOpen = true;
        profile.handlerClass = BaseTemperatureDevice.class;
        BFactory.register(profile);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.BASE_TEMPERATURE;
    }

    @Override
    public boolean isAcceptable(int deviceType, int option) {
        // option is the command of the last reply: a reply to the same command ends the wait
        return option == deviceType;
    }

    @Override
    public int getTimeout(int cmd) {
        // the measure command (2) is answered with the reading
        return cmd == 2 ? 5000 : 1000;
    }

    @Override
    public void onCommandQueued(HashMap cmdSent) {

    }

    @Override
    public Command2 parseReply(Reply reply) {
        int type = reply.cmd;
        // handler is never assigned in this class, so this call requires that it be set
        // beforehand.
        Message message = handler.obtainMessage();
        message.what = 200;
        // arg1 holds the device code in its upper 16 bits, ORed with the resolved code in the
        // lower bits.
        message.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType())) | BFactory.getDeviceCode(getDeviceType()) << 16;
        message.arg2 = reply.cmd;
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("status", reply.status);
        // detail is turned into a string with the platform default charset; a null detail is
        // stored as null.
        data.put("detail", reply.detail == null ? null : new String(reply.detail));
        message.obj = data;
        // Posted with a 100 ms delay; returning null means no follow-up command is produced.
        handler.sendMessageDelayed(message, 100);
        return null;
    }

    @Override
    public byte[] encodeCommand(Command2 command) {
        return MeterFrame.encode(command.commandId, command.data);
    }

    /**
     * A reading's payload (no layout in the tree, a plain one): temperature and ambient
     * temperature in 0.1 degrees (big-endian 16-bit), mode, battery; detail is the display text
     * "36.5℃;25.0℃;mode;battery" that MCloudThermometerSdkInfo splits. Other payloads are given
     * as hex text.
     */
    @Override
    public Reply[] decodeReplies(int connId, byte[] sources) {
        return frames.read(sources, p -> p.length != 6 ? BufferUtils.bytesToString(p)
                : String.format(java.util.Locale.US, "%.1f℃;%.1f℃;%d;%d", BufferUtils.readShort(p, 0) / 10f,
                        BufferUtils.readShort(p, 2) / 10f, p[4] & 0xFF, p[5] & 0xFF));
    }
}
