package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.TimeUtils2;

import cn.jalvovio.core.lib.bluetooth.SimDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The measure service's channels that have no page of their own: the Holter recorder, the oxygen
 * ring, the other meters and the scale (BLE or Bluetooth classic) and the two welfare card readers
 * (Bluetooth classic). BFactory makes each channel for the service, on the service's handler, and
 * the channel reports every reply to that handler as a status message (200: cmd, {status, detail}).
 */
@RunWith(RobolectricTestRunner.class)
public class MCloudChannelTest {
    final List<String> got = new ArrayList<>();

    /** The channel of this type as BFactory makes it for the measure service's handler. */
    BaseCommandChannel channel(DeviceType type) {
        BFactory.init(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper(), m -> got.add(m.what + " " + m.arg2 + " " + m.obj)));
        BFactory.clearDriver(type);
        BFactory.clearDecoder(type);
        BaseCommandChannel c = (BaseCommandChannel) BFactory.getOrCreateDecoder(type);
        assertNotNull(c);
        return c;
    }

    static Reply reply(int cmd, int status, String detail) {
        Reply r = new Reply(cmd, detail.getBytes());
        r.status = status;
        return r;
    }

    /** The status messages the handler received. */
    String delivered() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return got.toString();
    }

    @Test
    public void holterReplyReachesTheServiceHandler() {
        channel(DeviceType.HOLTER2).parseReply(reply(15, 0, "rec"));
        String got = delivered();
        assertTrue(got, got.startsWith("[200 15 {") && got.contains("status=0"));
    }

    /** Both recorders relay on from where the reply ends: 90 one-second beats, then an ECG slice. */
    @Test
    public void holterRelayAsksOnFromWhereTheReplyEnds() {
        for (DeviceType type : new DeviceType[]{DeviceType.HOLTER2, DeviceType.HOLTER}) {
            BaseCommandChannel holter = channel(type);
            // 2024-06-01 00:00 UTC in device seconds
            long start = TimeUtils2.toEpochMillis(0x2DED2100);
            HashMap<String, Object> relay = new HashMap<>();
            relay.put("relay", 57);
            relay.put("hrDeadLine", start + 150000);
            holter.onCommandQueued(relay);
            byte[] beats = new byte[4 + 90 * 2];
            beats[0] = 0x2D; beats[1] = (byte) 0xED; beats[2] = 0x21; beats[3] = 1;
            for (int i = 5; i < beats.length; i += 2) beats[i] = 72;
            Command2 next = holter.parseReply(new Reply(57, beats));
            // from 90 s on (2DED215A), its last byte the interval
            assertEquals("2DED2101", SimDevice.toHex(next.data));

            relay.clear();
            relay.put("ecgDeadLine", start + 31000);
            holter.onCommandQueued(relay);
            byte[] slice = new byte[25];
            slice[0] = 0x2D; slice[1] = (byte) 0xED; slice[2] = 0x21; slice[4] = 1;
            next = holter.parseReply(new Reply(58, slice));
            assertEquals("2DED2100", SimDevice.toHex(next.data));
        }
    }

    @Test
    public void meterAndScaleRepliesReachTheServiceHandler() {
        DeviceType[] types = {DeviceType.BLOOD_PRESSURE, DeviceType.BLOOD_PRESSURE_TWO, DeviceType.BLOOD_PRESSURE_ARM,
                DeviceType.BLOOD_OXYGEN_ALL, DeviceType.ELECTRONIC_SCALE};
        for (DeviceType type : types)
            channel(type).parseReply(reply(2, 0, "98"));
        String got = delivered();
        assertEquals(got, types.length, this.got.size());
        assertTrue(got, this.got.stream().allMatch(m -> m.startsWith("200 2 {") && m.contains("detail=98")));
    }

    @Test
    public void oxygenRingReplyReachesTheServiceHandler() {
        channel(DeviceType.OXYGEN_RING).parseReply(reply(2, 0, "98;72"));
        String got = delivered();
        assertTrue(got, got.startsWith("[200 2 {") && got.contains("status=0") && got.contains("detail=98;72"));
    }

    @Test
    public void failedCardReadIsReportedByTheCardChannel() {
        assertNull(channel(DeviceType.WELFARE_CARD2).parseReply(reply(102, -1, "err time out")));
        String got = delivered();
        assertTrue(got, got.startsWith("[200 2 {") && got.contains("status=-1"));
    }

    @Test
    public void failedCardReadIsReportedByTheCardDriver() {
        assertNull(channel(DeviceType.WELFARE_CARD).parseReply(reply(102, -1, "err time out")));
        String got = delivered();
        assertTrue(got, got.startsWith("[200 2 {") && got.contains("status=-1"));
    }
}
