package cn.jalvovio.core.lib.bluetooth.vendor.app;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.DataBean;

import com.yolanda.health.qnblesdk.constant.CheckStatus;

import app.model.BleApi;
import app.scale.DateUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /** The age the scale user is checked with counts whole years: born thirty years ago tomorrow is 29. */
    @Test
    public void ageBeforeThisYearsBirthdayIsOneLess() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DATE, 1);
        assertEquals(29, DateUtils.getAgeYears(born.getTime()));
    }
}
