/*
 * Connects the Rhythm ECG recorder from the web page's bridge, with the recorder's SDK service
 * bound in place and a responder that plays the recorder's side of the command exchange. The first
 * test feeds sine-wave ECG packets straight through the GATT callback, then waits for the platform
 * upload and checks the trace's vertical extent in the saved chart image. The second test corrupts
 * the checksum of one status reply and checks that the query is repeated. The per-test order is
 * fixed: reset the SDK singleton, connect (which creates the bench), then drive the recorder;
 * tearDown stops the bench if one was made.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.jni;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.cynenix.micms.c.EcgRecorder;
import com.cynenix.micms.connection.services.BluetoothLeService;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Rhythm ECG recorder (connect type 75, RuiKangECGSdkInfo over the cynenix EcgRecorder) from
 * the web page's connect call: the recorder SDK binds its BluetoothLeService, which connects over
 * GATT, switches on the notifications, asks the recorder's state (0xAA command frames, 0x55
 * replies), starts acquisition, and the samples the recorder notifies (sequence, heart rate, flags,
 * 12-bit samples) are drawn by the adapter on the page's thread; after the set number of pages the
 * recording (times, average heart rate, trace image) reaches the platform.
 * The JNI bridges are instrumented so that EcgRecorder's System.loadLibrary("rtalgthm") and
 * RTECG's native analysis calls are no-ops (RTECG.getArrhymiaInfo returns false: no diagnosis).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"com.cynenix.micms.c.", "com.cynenix.mirhythm.algthm"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuiKangEcgTest {
    // The recorder's service and its four characteristics. Command replies come back through the
    // responder registered on CMD, and samples are notified on ECG.
    static final String SVC = "0000fe40-cc7a-482a-984a-7f2ed5b3e58f";
    static final String ECG = "0000fe41-8e22-4541-9d4c-21edae82ed19";
    static final String CMD = "0000fe42-8e22-4541-9d4c-21edae82ed19";
    static final String STATUS = "0000fe43-8e22-4541-9d4c-21edae82ed19";
    static final String DATA = "0000fe44-8e22-4541-9d4c-21edae82ed19";

    // Command frames are AA, the command, 00, then the XOR of the first three bytes: AA^01^00 =
    // AB, AA^05 = AF, AA^06 = AC. writesHex wraps each write in brackets, so the searches below
    // match whole writes.
    static final String STATUS_QUERY = "AA0100AB", START = "AA0500AF", STOP = "AA0600AC";

    DeviceBench bench;

    @Before
    public void freshRecorder() throws Exception {
        // the SDK's singleton keeps the state of an earlier test
        Field f = EcgRecorder.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulls the static instance field, so no recorder object from an earlier test carries
        // over.
        f.set(null, null);
    }

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    /** The recorder's reply to a command: 0x55, command, result 0, payload length, payload, XOR. */
    static byte[] reply(int cmd, int... payload) {
        // Five bytes of overhead around the payload. r[2], the result byte, stays 0, and the
        // checksum byte starts at 0, so the loop below leaves it as the XOR of every earlier byte;
        // for example, reply(0x05) gives 55 05 00 00 50.
        byte[] r = new byte[payload.length + 5];
        r[0] = 0x55;
        r[1] = (byte) cmd;
        r[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) r[4 + i] = (byte) payload[i];
        for (int i = 0; i < r.length - 1; i++) r[r.length - 1] ^= r[i];
        return r;
    }

    /**
     * The web page's connect call for ECG (the user's recorder is bound with the ECG function), the
     * SDK's service bound as Android would; returns the GATT.
     */
    BluetoothGatt connect(Responder recorder) throws Exception {
        AppRunner.startServer();
        // The bench uses connect type 75, with the user's bound function set to ECG data.
        bench = DeviceBench.start(75, DataTypeEnum.DATA_ECG_DATA.getCode());
        Intent i = new Intent(bench.app, BluetoothLeService.class);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class, i).create().get();
        // Builds the service through Robolectric's lifecycle and registers its binder, so the
        // SDK's bindService with this intent connects to it as Android would.
        shadowOf(bench.app).setComponentNameAndServiceForBindServiceForIntent(i, new ComponentName(bench.app, BluetoothLeService.class), service.onBind(i));
        BluetoothDevice d = bench.device(MAC, "Rhythm");
        Intent page = new Intent(bench.app, WebBrowserActivity.class).putExtra("url", "https://h5.example/ecg").putExtra("title", "心电");
        // setup() takes the activity through to resumed, so the bridge view exists and the page's
        // call can be dispatched.
        BridgeWebView web = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get().findViewById(R.id.bw_bridgewebview);
        // The page's connect call with device type 13; every reply to it is added to bench.got.
        web.dispatchFromPage("connectBLE4Health", "{\"deviceType\":\"13\"}", bench.got::add);
        // The GATT is opened asynchronously after the call, so the test waits up to 5 s for it.
        bench.until(() -> bench.gatt(d) != null, 5000);
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull("no GATT " + bench.got, gatt);
        // The responder is registered before the services are opened, so the status query the SDK
        // writes once they are ready already gets an answer.
        bench.respond(gatt, SVC, CMD, recorder);
        // Besides the recorder's service, the GATT offers the standard Generic Access (1800,
        // device name 2A00) and Device Information (180A, 2A24–2A26) services.
        bench.open(gatt, service(SVC, ECG, CMD, STATUS, DATA), service(uuid16(0x1800), uuid16(0x2a00)),
                service(uuid16(0x180a), uuid16(0x2a24), uuid16(0x2a25), uuid16(0x2a26)));
        return gatt;
    }

    /** Idle recorder: the status says neither recording nor acquiring; start acquisition is acknowledged. */
    static byte[][] idleRecorder(UUID c, byte[] command) {
        // command[1] is the command byte after AA. A status query (01) gets five zero payload
        // bytes, and start acquisition (05) gets an empty acknowledgement; any other command, stop
        // included, gets null from this responder.
        if (command[1] == 0x01) return new byte[][]{reply(0x01, 0, 0, 0, 0, 0)};
        if (command[1] == 0x05) return new byte[][]{reply(0x05)};
        return null;
    }

    @Test
    public void recordingReachesThePlatformWithItsTraceAroundTheBaseline() throws Exception {
        BluetoothGatt gatt = connect(RuiKangEcgTest::idleRecorder);
        bench.until(() -> bench.writesHex().contains("[" + START + "]"), 3000);
        // The status query must be the very first write, with start acquisition directly after it.
        assertTrue(bench.writesHex(), bench.writesHex().startsWith("[" + STATUS_QUERY + "][" + START + "]"));
        // one page of samples per recording (DeviceInfo.time; no Miao call sets it)
        BleManager.getInstance().setTime(1);
        // 38 packets of 8 samples at 72 bpm, 400 units (of 2048) around the baseline 2048
        BluetoothGattCharacteristic ecg = gatt.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(ECG));
        for (int p = 0; p < 38; p++) {
            // A 3-byte header (sequence, heart rate, flags left at 0) followed by 8 two-byte
            // samples.
            byte[] v = new byte[3 + 16];
            v[0] = (byte) p;
            v[1] = 72;
            for (int s = 0; s < 8; s++) {
                // Samples run from 1648 to 2448, within 12 bits. The index p*8+s covers 0..303, so
                // the phase covers 0..50.5 rad, about eight periods, and the wave reaches close to
                // both peaks.
                int sample = 2048 + (int) (400 * Math.sin((p * 8 + s) / 6.0));
                // Each sample is stored big endian, high byte first.
                v[3 + 2 * s] = (byte) (sample >> 8);
                v[4 + 2 * s] = (byte) sample;
            }
            ecg.setValue(v);
            // Calls the GATT callback the SDK registered, just as the stack does for a
            // notification.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ecg);
        }
        // the adapter stops acquisition and saves the trace 2 s (real time, on its own thread) after
        // the recording ends
        bench.until(() -> SimDevice.uploads().containsKey("ecg"), 30000);
        // Ending the recording also wrote the stop-acquisition command.
        assertTrue(bench.writesHex(), bench.writesHex().contains("[" + STOP + "]"));
        Map<String, Object> rec = SimDevice.uploads().get("ecg").get(0);
        // the heart rate is the recorder's (packet byte 1), the first seeding the running mean:
        // a steady 72 stays 72
        assertEquals("72", rec.get("avg_hr"));
        // the chart's first strip is 401 px high, its centre line at 200; 400 units are 39 px
        byte[] png = Base64.decode(String.valueOf(rec.get("ecg_img")), Base64.URL_SAFE);
        Bitmap chart = BitmapFactory.decodeByteArray(png, 0, png.length);
        // top starts at the image height and bottom at -1, so an image without any dark pixel
        // fails the range check below.
        int top = chart.getHeight(), bottom = -1;
        for (int y = 0; y < chart.getHeight(); y++) {
            // Only the first 276 columns are scanned; any pixel whose red channel is below 0x60
            // counts as part of the trace.
            for (int x = 0; x < 276; x++) {
                if (Color.red(chart.getPixel(x, y)) < 0x60) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Centre 200 ± 39 px gives 161..239; the bounds allow about 6 px of slack either way.
        assertTrue(top + ".." + bottom, top >= 155 && top <= 165 && bottom >= 235 && bottom <= 245);
    }

    @Test
    public void replyWithBadChecksumIsAskedAgain() throws Exception {
        // A one-element array lets the lambda count the status replies it has sent.
        final int[] statusReplies = {0};
        connect((c, command) -> {
            if (command[1] == 0x01 && statusReplies[0]++ == 0) {
                byte[] bad = reply(0x01, 0, 0, 0, 0, 0);
                // Flipping bits of the last byte makes it disagree with the XOR of the bytes
                // before it.
                bad[bad.length - 1] ^= 0x5A;
                return new byte[][]{bad};
            }
            return idleRecorder(c, command);
        });
        bench.until(() -> bench.writesHex().contains("[" + START + "]"), 3000);
        // Two status queries before the start command show that the corrupted reply was discarded
        // and the query sent again.
        assertTrue(bench.writesHex(), bench.writesHex().startsWith("[" + STATUS_QUERY + "][" + STATUS_QUERY + "][" + START + "]"));
    }
}
