package cn.jalvovio.core.lib.bluetooth.vendor.app;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.DataBean;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.receiver.BleEventReceiver;

import app.model.BleApi;
import app.model.ScaleDevice;
import app.scale.DateUtils;
import event.bus.MeasureEventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
/**
 * The Yolanda scale (connect type 40, YUNKANGBAO_SCALE_BLUETOOTH): BleManager creates
 * YOLSdkInfonew, which initialises the scale SDK with its licence file
 * (file:///android_asset/mjk2017071342.qn). The tree has no such file, so the SDK stays
 * uninitialised and refuses to scan: the scale that advertises is neither connected nor measured.
 */
public class YolandaScaleTest {

    @Test
    public void withoutLicenceFileTheSdkRefusesToScanOrConnect() throws Exception {
        DeviceBench b = DeviceBench.start(40);
        try {
            BluetoothDevice d = b.device(DeviceBench.MAC, "YUNKANGBAO");
            b.connect(DeviceBench.user(0, 170, 36, 65));
            b.idle(3000);
            b.advertise(d, DeviceBench.hex("02 01 06"));
            b.idle(2000);
            assertNull(b.gatt(d));
            assertTrue(b.got.toString(), b.got.stream().noneMatch(o -> o instanceof DataBean));
            final int[] code = {-1};
            BleApi.getInstance(b.app).startBleDeviceDiscovery((c, msg) -> code[0] = c);
            assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), code[0]);
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /** A licence file written by hand (the app id and package as plain JSON in Base64) is not the vendor's: refused. */
    @Test
    public void handWrittenLicenceFileIsRefused() throws Exception {
        DeviceBench b = DeviceBench.start(40);
        try {
            File licence = new File(b.app.getFilesDir(), "mjk2017071342.qn");
            String json = "{\"app_id\":\"mjk2017071342\",\"server_type\":1,\"package_name_array\":\""
                    + b.app.getPackageName() + "\",\"models\":[]}";
            Files.write(licence.toPath(), Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
            final int[] code = {-1};
            BleApi.getInstance(b.app).initSdk("mjk2017071342", licence.getPath(), (c, msg) -> code[0] = c);
            b.until(() -> code[0] != -1, 5000);
            assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), code[0]);
        } finally {
            b.stop();
        }
    }

    /** Two seconds after the scale reports itself connected, the measuring side hears of it by the scale's name and MAC. */
    @Test
    public void connectedScaleIsAnnouncedByNameAndMac() {
        Parcel p = Parcel.obtain();
        p.writeString(DeviceBench.MAC);
        p.writeString("Scale");
        p.writeString("YUNKANGBAO");
        p.writeInt(-60);
        p.writeByte((byte) 0);
        p.writeString("0000");
        p.writeInt(0);
        p.writeInt(100);
        p.setDataPosition(0);
        BleEventReceiver receiver = new BleEventReceiver();
        receiver.setDevice(ScaleDevice.CREATOR.createFromParcel(p));
        List<String> sent = new ArrayList<>();
        MeasureEventBus.getInstance().setSender((name, mac, kind, value) -> sent.add(name + " " + mac + " " + kind + " " + value));
        try {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE")
                    .putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Collections.singletonList("Scale " + DeviceBench.MAC + " 3 4"), sent);
        } finally {
            MeasureEventBus.getInstance().setSender(null);
        }
    }

    /** The age the scale user is checked with counts whole years: born thirty years ago tomorrow is 29. */
    @Test
    public void ageBeforeThisYearsBirthdayIsOneLess() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DATE, 1);
        assertEquals(29, DateUtils.getAgeYears(born.getTime()));
    }
}
