package cn.jalvovio.core.lib.bluetooth.vendor.dongha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.SportBean;

import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"com.solmeza.multi.nativeprotocol"})
/**
 * The Dongha watch (connect types 56 DONGHA_BAND_BT and 72 SKMEI_BT) from the page's connect call:
 * BleManager creates DonghaSdkInfo / DonghaLiteSdkInfo, the watch SDK connects over GATT (service
 * 0x0AF0, notify 0x0AF7 then 0x0AF2), binds, sends the user, asks for the health data, and the
 * day's steps the watch sends come to the page and to the platform. The watch speaks the JSON
 * framing of the protocol coder's stand-in (stubs/com/solmeza/multi/nativeprotocol/Protocol.java).
 * The package is instrumented so that ProtocolUtils' System.loadLibrary of the coder is a no-op.
 */
public class DonghaWatchTest {

    static final String SVC = DeviceBench.uuid16(0x0AF0);
    static final String NOTIFY_NORMAL = DeviceBench.uuid16(0x0AF7);
    static final String NOTIFY_HEALTH = DeviceBench.uuid16(0x0AF2);

    /** A JSON frame of the watch for the event, in 20-byte packets. */
    static List<byte[]> frames(ProtocolEvt evt, String json) {
        byte[] data = json.getBytes();
        List<byte[]> out = new ArrayList<>();
        int off = 0, seq = 0;
        do {
            int len = Math.min(15, data.length - off);
            byte[] p = new byte[5 + len];
            p[0] = (byte) 0xDA; p[1] = (byte) seq++; p[2] = (byte) (off + len >= data.length ? 1 : 0);
            p[3] = (byte) evt.toIndex(); p[4] = (byte) (evt.toIndex() >> 8);
            System.arraycopy(data, off, p, 5, len);
            out.add(p);
            off += len;
        } while (off < data.length);
        return out;
    }

    /** The JSON commands the app wrote, by event, in the order sent. */
    static Map<Integer, String> commands(List<byte[]> writes) {
        Map<Integer, String> out = new LinkedHashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        synchronized (writes) {
            for (byte[] w : writes) {
                if (w.length < 5 || (w[0] & 0xFF) != 0xDA) continue;
                buf.write(w, 5, w.length - 5);
                if ((w[2] & 1) != 0) {
                    out.put((w[3] & 0xFF) | ((w[4] & 0xFF) << 8), buf.toString());
                    buf.reset();
                }
            }
        }
        return out;
    }

    void send(DeviceBench b, BluetoothGatt g, ProtocolEvt evt, String json) {
        for (byte[] f : frames(evt, json)) b.notify(g, SVC, NOTIFY_NORMAL, f);
    }

    static String sportOf(Calendar day, int steps) {
        return "{\"year\":" + day.get(Calendar.YEAR) + ",\"month\":" + (day.get(Calendar.MONTH) + 1) + ",\"day\":" + day.get(Calendar.DAY_OF_MONTH)
                + ",\"totalStepCount\":" + steps + ",\"totalCalory\":120,\"totalDistance\":3000,\"totalActiveTime\":40,\"startTime\":0,\"timeSpace\":15,\"items\":[]}";
    }

    /** Connects the watch as the page does, up to the SDK's bind request; returns the GATT. */
    BluetoothGatt connectedWatch(DeviceBench b) {
        BleSharedPreferences.getInstance().setIsBind(false);
        BluetoothDevice d = b.device(DeviceBench.MAC, "DH-W1");
        b.connect(DeviceBench.user(1, 175, 30, 70));
        BluetoothGatt g = b.gatt(d);
        assertNotNull("no GATT client " + b.got, g);
        b.open(g, DeviceBench.service(SVC, DeviceBench.uuid16(0x0AF1), NOTIFY_HEALTH, DeviceBench.uuid16(0x0AF6), NOTIFY_NORMAL));
        // the watch acknowledges the two notification switches in the SDK's order
        for (String ch : new String[]{NOTIFY_NORMAL, NOTIFY_HEALTH}) {
            BluetoothGattCharacteristic c = g.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(ch));
            BluetoothGattDescriptor dsc = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            dsc.setValue(new byte[]{1, 0});
            shadowOf(g).getGattCallback().onDescriptorWrite(g, dsc, BluetoothGatt.GATT_SUCCESS);
        }
        b.idle(4000);
        return g;
    }

    @Test
    public void watchBindsSyncsAndTodaysStepsReachPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        try {
            BluetoothGatt g = connectedWatch(b);
            assertTrue(b.got.toString(), b.got.contains("status 1"));
            assertTrue(b.writesHex(), commands(b.writes).containsKey(ProtocolEvt.BIND_CMD_REQUEST.toIndex()));
            // the watch accepts the bind without an auth code
            send(b, g, ProtocolEvt.BIND_CMD_REQUEST, "{\"bind_ret_code\":0,\"auth_length\":0}");
            // and answers the config sync with its function table (it counts steps)
            send(b, g, ProtocolEvt.GET_FUNC_TABLE, "{\"stepCalculation\":true}");
            b.idle(24000);
            Map<Integer, String> cmds = commands(b.writes);
            JSONObject user = new JSONObject(cmds.get(ProtocolEvt.SET_CMD_USER_INFO.toIndex()));
            assertEquals(7000, user.getInt("weight"));
            assertEquals(175, user.getInt("height"));
            assertTrue(cmds.toString(), cmds.containsKey(ProtocolEvt.SYNC_EVT_HEALTH_PROCESSING.toIndex()));
            // the watch sends today's sport record
            send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, sportOf(Calendar.getInstance(), 4321));
            SportBean sport = b.bean(SportBean.class, 3000);
            assertEquals(4321, sport.getSteps());
            assertEquals(3000, sport.getDistance(), 0.01);
            assertTrue(b.uploaded("sport"), b.uploaded("sport").contains("steps=4321"));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void recordOfAnotherDayOrWithoutDateIsNotReported() throws Exception {
        DeviceBench b = DeviceBench.start(72);
        try {
            BluetoothGatt g = connectedWatch(b);
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, sportOf(yesterday, 999));
            send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{\"year\":0,\"month\":0,\"day\":0,\"totalStepCount\":888,\"items\":[]}");
            b.idle(1000);
            send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, sportOf(Calendar.getInstance(), 77));
            assertEquals(77, b.bean(SportBean.class, 3000).getSteps());
            assertTrue(b.uploaded("sport"), b.uploaded("sport").contains("steps=77"));
            assertEquals(1, SimDevice.uploads().get("sport").size());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void unitStoredForTheWatchIsTheOneGivenAndKeepsTheStride() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        try {
            connectedWatch(b);
            Units units = ProtocolUtils.getInstance().getUnits();
            units.setStride(68);
            ProtocolUtils.getInstance().setUnit(units, false);
            ProtocolUtils.getInstance().setUnitToDb(Units.METRIC);
            assertEquals(Units.METRIC, ProtocolUtils.getInstance().getUnits().getDist());
            assertEquals(68, ProtocolUtils.getInstance().getUnits().getStride());
            ProtocolUtils.getInstance().setUnitToDb(Units.BRITISH);
            assertEquals(Units.BRITISH, ProtocolUtils.getInstance().getUnits().getDist());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }
}
