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

import cn.jalvovio.lib.model.SportBean;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The Lakala band (connect type 33, FenvetixMeSdkInfo over the landicorp band SDK, service
 * 49535343-fe7d...): the SDK opens the link, the band answers each command, and the current sport
 * record (tag DF20) reaches the page and the platform. The band answers the SDK's writes on its own
 * thread, because the adapter waits for each reply on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LakalaBandTest {
    static final String SVC = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    static final String NTF = "49535343-1e4d-4bd9-ba61-23c647249616";
    static final String WR = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    // 2026-03-05, hour 8: walk 1000, run 200 steps, 10 and 2 minutes
    static final String SPORT = "1A0305" + "08" + "03E8" + "00C8" + "0A" + "02";

    final ExecutorService band = Executors.newSingleThreadExecutor();
    final ByteArrayOutputStream link = new ByteArrayOutputStream();
    final StringBuilder commands = new StringBuilder();
    short frameNo = 1;
    DeviceBench bench;

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
        band.shutdownNow();
    }

    @Test
    public void bandSportRecordReachesPageAndPlatform() throws Exception {
        bench = DeviceBench.start(33);
        BluetoothDevice d = bench.device(MAC, "Lakala B3");
        bench.connect(user(1, 170, 30, 60));
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService s = service(SVC, NTF, WR);
        sg.addDiscoverableService(s);
        for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        sg.setGattCallback(new Band(sg.getGattCallback()));
        sg.notifyConnection(gatt.getDevice().getAddress());

        SportBean sport = bench.bean(SportBean.class, 60000);
        assertEquals(1200, sport.getSteps());
        assertTrue(commands.toString(), commands.toString().contains("FF03 DF20"));
        assertTrue(bench.uploaded("sport"), bench.uploaded("sport").contains("steps=1200"));
    }

    /** The reply to one command frame 4C42 LLLL 2F00 CMD P1P2 data 03 LRC: same CMD, SW 9000. */
    static byte[] answer(byte[] cmd) {
        String h = hexOf(cmd);
        String code = h.substring(12, 16);
        String data = h.substring(20, h.length() - 4);
        String out = "";
        if (code.equals("FF03") && data.contains("DF20")) out = "DF20" + String.format("%02X", SPORT.length() / 2) + SPORT;
        String f = "4C42" + String.format("%04d", out.length() / 2 + 6) + "4F00" + code + "9000" + out + "03";
        byte[] b = hex(f);
        byte lrc = 0;
        for (byte x : b) lrc ^= x;
        byte[] r = new byte[b.length + 1];
        System.arraycopy(b, 0, r, 0, b.length);
        r[b.length] = lrc;
        return r;
    }

    /** Link frame 02 type num(2) len(2) data LRC 03. */
    static byte[] frame(char type, int num, byte[] data) {
        int n = data.length;
        byte[] f = new byte[n + 8];
        f[0] = 2; f[1] = (byte) type; f[2] = (byte) (num >> 8); f[3] = (byte) num; f[4] = (byte) (n >> 8); f[5] = (byte) n;
        System.arraycopy(data, 0, f, 6, n);
        byte x = 0;
        for (int i = 1; i < n + 6; i++) x ^= f[i];
        f[n + 6] = x; f[n + 7] = 3;
        return f;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** The band's side of the connection: confirms each write later, on the band's thread. */
    class Band extends BluetoothGattCallback {
        final BluetoothGattCallback to;
        Band(BluetoothGattCallback to) { this.to = to; }
        public void onConnectionStateChange(BluetoothGatt g, int s, int n) { band.execute(() -> to.onConnectionStateChange(g, s, n)); }
        public void onServicesDiscovered(BluetoothGatt g, int s) { to.onServicesDiscovered(g, s); }
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorWrite(g, d, s); }
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
            byte[] v = c.getValue().clone();
            band.execute(() -> {
                to.onCharacteristicWrite(g, c, s);
                received(g, v);
            });
        }

        void received(BluetoothGatt g, byte[] v) {
            link.write(v, 0, v.length);
            byte[] f = link.toByteArray();
            if (f.length < 8) return;
            int n = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
            if (f.length < n + 8) return;
            link.reset();
            if (f[1] != 'D') return;
            int num = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
            byte[] cmd = new byte[n];
            System.arraycopy(f, 6, cmd, 0, n);
            String h = hexOf(cmd);
            synchronized (commands) { commands.append(h, 12, 16).append(' ').append(h, 20, h.length() - 4).append(';'); }
            BluetoothGattCharacteristic nc = g.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(NTF));
            nc.setValue(frame('A', num + 1, new byte[0]));
            to.onCharacteristicChanged(g, nc);
            nc.setValue(frame('D', frameNo += 2, answer(cmd)));
            to.onCharacteristicChanged(g, nc);
        }
    }
}
