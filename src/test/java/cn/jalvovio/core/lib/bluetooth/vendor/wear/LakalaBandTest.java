package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SportBean;

import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.services.FenvetixBandService;
import com.landicorp.android.landibandb3sdk.services.LDDeviceOperatorServices;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The Lakala band (connect type 33, FenvetixMeSdkInfo over the landicorp SDK and its operator
 * service): once linked the SDK sets the band's clock and the person, reads yesterday's evening and
 * today's sleep, the heart rate file and the day's steps with the step lengths; the values reach
 * the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class LakalaBandTest {
    static final String SVC = "49535343-fe7d-4ae5-8fa9-9fafd205e455", NTF = "49535343-1e4d-4bd9-ba61-23c647249616",
            WR = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    final Band band = new Band();

    /**
     * The band at the GATT boundary: it confirms each write later on its own thread, as a device
     * does, acks each link frame 02 'D' num len data LRC 03 and answers the command in it
     * (4C42 LLLL 2F00 CMD P1P2 data 03 LRC) with 4C42 LLLL 4F00 CMD 9000 data 03 LRC. A frame that
     * comes again with the same number (the SDK sends it again when the ack is over 3 s late, as
     * under load) is only acked again, as the SDK itself does with a repeated frame.
     */
    static class Band extends BluetoothGattCallback {
        final ExecutorService link = Executors.newSingleThreadExecutor();
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
        final List<String> asked = Collections.synchronizedList(new ArrayList<>());
        final Map<String, String> data = new HashMap<>();
        /** A request whose reply goes out with a broken header. */
        String bad;
        /** A request whose reply has its last data byte changed after the LRC was worked out. */
        String corrupt;
        int last = -1;
        DeviceBench bench;
        BluetoothGattCallback to;

        Band() {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            String today = ymd(c), day = f.format(c.getTime());
            c.add(Calendar.DATE, -1);
            data.put("DF3F", "0001");
            // yesterday light 22:00-23:00, deep 23:00-23:30; today deep 0:00-2:00, light 2:00-6:30
            data.put("DF41", ymd(c) + "0116001700" + "021700171E");
            data.put("DF40", "0200000200" + "010200061E");
            // hour 8: walk 1000, run 200 steps; step lengths 60 and 80 cm
            data.put("DF20", today + "0803E800C80A02");
            data.put("DF23", "3C50");
            // heart rate 68 yesterday at 22:00, 72 today at 6:00
            data.put("FF0F", f.format(c.getTime()) + "220000" + "0068" + day + "060000" + "0072");
        }

        static String ymd(Calendar c) {
            return String.format("%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }

        void start() throws Exception {
            bench = DeviceBench.start(33);
            Intent i = new Intent(bench.app, LDDeviceOperatorServices.class);
            shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, LDDeviceOperatorServices.class),
                    Robolectric.buildService(LDDeviceOperatorServices.class, i).create().get().onBind(i));
            BluetoothDevice d = bench.device(MAC, "Lakala B3");
            shadowOf(bench.app.getSystemService(BluetoothManager.class)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, d);
            bench.connect(user(1, 170, 30, 60));
            BluetoothGatt gatt = bench.gatt(d);
            assertNotNull(bench.got.toString(), gatt);
            ShadowBluetoothGatt sg = shadowOf(gatt);
            BluetoothGattService s = service(SVC, NTF, WR);
            sg.addDiscoverableService(s);
            sg.allowCharacteristicNotification(s.getCharacteristic(UUID.fromString(NTF)));
            to = sg.getGattCallback();
            sg.setGattCallback(this);
            sg.notifyConnection(MAC);
        }

        void stop() {
            if (bench != null) bench.stop();
            link.shutdownNow();
        }

        public void onConnectionStateChange(BluetoothGatt g, int s, int n) { link.execute(() -> to.onConnectionStateChange(g, s, n)); }
        public void onServicesDiscovered(BluetoothGatt g, int s) { to.onServicesDiscovered(g, s); }
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorWrite(g, d, s); }
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
            byte[] v = c.getValue().clone();
            link.execute(() -> {
                to.onCharacteristicWrite(g, c, s);
                received(g, v);
            });
        }

        void received(BluetoothGatt g, byte[] v) {
            in.write(v, 0, v.length);
            byte[] f = in.toByteArray();
            if (f.length < 8 || f.length < (((f[4] & 0xFF) << 8) | (f[5] & 0xFF)) + 8) return;
            in.reset();
            if (f[1] != 'D') return;
            int num = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
            send(g, frame('A', num + 1, new byte[0]));
            if (num == last) return;
            last = num;
            String h = hexOf(f), code = h.substring(24, 28), req = h.substring(32, h.length() - 8);
            asked.add(code + " " + req);
            // the band keeps the person it is given (FF04) as its personal parameters (tag DF38)
            if (code.equals("FF04")) data.put("DF38", req);
            String out = code.equals("FF0F") ? data.get(code) : "";
            for (int i = 0; code.equals("FF03") && i < req.length(); i += 4) {
                String v1 = data.get(req.substring(i, i + 4));
                if (v1 != null) out += req.substring(i, i + 4) + String.format("%02X", v1.length() / 2) + v1;
            }
            byte[] b = hex("4C42" + String.format("%04d", out.length() / 2 + 6) + "4F00" + code + "9000" + out + "03");
            byte[] r = Arrays.copyOf(b, b.length + 1);
            for (byte x : b) r[b.length] ^= x;
            if (req.equals(bad)) r[0] = 0x4D;
            if (req.equals(corrupt)) r[b.length - 2] ^= 1;
            send(g, frame('D', num + 2, r));
        }

        void send(BluetoothGatt g, byte[] frame) {
            BluetoothGattCharacteristic nc = g.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(NTF));
            nc.setValue(frame);
            to.onCharacteristicChanged(g, nc);
        }

        static byte[] frame(char type, int num, byte[] d) {
            byte[] f = new byte[d.length + 8];
            f[0] = 2; f[1] = (byte) type; f[2] = (byte) (num >> 8); f[3] = (byte) num; f[4] = (byte) (d.length >> 8); f[5] = (byte) d.length;
            System.arraycopy(d, 0, f, 6, d.length);
            for (int i = 1; i < d.length + 6; i++) f[d.length + 6] ^= f[i];
            f[d.length + 7] = 3;
            return f;
        }

        static String hexOf(byte[] b) {
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02X", x));
            return sb.toString();
        }
    }

    @After
    public void tearDown() {
        band.stop();
    }

    @Test(timeout = 120000)
    public void syncsSleepHeartRateAndSteps() throws Exception {
        band.start();
        SportBean sport = band.bench.bean(SportBean.class, 30000);
        assertEquals(1200, sport.getSteps());
        // 1000 * 0.6 m + 200 * 0.8 m
        assertEquals(760, sport.getDistance(), 0.1);
        SleepBean sleep = band.bench.bean(SleepBean.class, 100);
        assertEquals(1800 + 7200, sleep.getDeep_time());
        assertEquals(3600 + 16200, sleep.getLight_time());
        assertEquals(72, band.bench.bean(HeartBean.class, 100).getHeart_rate());
        // clock first, then the person (170 cm, 60 kg, female, born 1990-01), then the records
        assertTrue(band.asked.toString(), band.asked.get(0).startsWith("FF05 " + new SimpleDateFormat("yyyyMMdd").format(new Date())));
        assertEquals("FF04 AA3C01313939303031", band.asked.get(1));
        assertTrue(band.asked.toString(), band.asked.contains("FF02 DF42020001") && band.asked.contains("FF0F 00000000"));
        assertTrue(band.bench.uploaded("sport"), band.bench.uploaded("sport").contains("steps=1200"));
        assertTrue(band.bench.uploaded("sleep"), band.bench.uploaded("sleep").contains("9000"));
    }

    @Test(timeout = 120000)
    public void readsBackThePersonItWrote() throws Exception {
        band.start();
        band.bench.bean(SportBean.class, 30000);
        LDPersonalInfo[] read = new LDPersonalInfo[1];
        new Thread(() -> read[0] = new FenvetixBandService(band.bench.app).getPersonalInfo()).start();
        band.bench.until(() -> read[0] != null, 10000);
        assertEquals(170, read[0].getHeight());
        assertEquals(LDPersonalInfo.SEX.SEX_FEMALE, read[0].getSex());
    }
}
