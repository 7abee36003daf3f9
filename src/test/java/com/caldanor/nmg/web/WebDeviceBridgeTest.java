/*
 * Exercises the web container's device handlers end to end. A test calls a named handler on a
 * WebBrowserActivity page through WebTestSupport.call, which returns a list that fills with the
 * JSON answer, and checks both that answer and what MiaoRoutes has recorded. The meter and the
 * scale are registered once for the class. Most tests register their own platform user, and the
 * login test gets its users from app logins, so bindings and uploads stay apart without any reset.
 * Bluetooth steps advertise a simulated device, drive its GATT callbacks by hand and advance the
 * main looper so the core's delayed work runs.
 */
package com.caldanor.nmg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.account.Steps;
import com.caldanor.nmg.ui.activity.SetActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.stub.MiaoRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.lib.MiaoApplication;

/**
 * The device handlers of the web container: a page's bridge call goes through the Miao core to the
 * device platform (stand-in server, miao/) and, for Bluetooth devices, to a device simulated at the
 * GATT boundary (Robolectric's Bluetooth shadows). The blood pressure meter is a Baolaite meter
 * (connect_type 9, BaolaiteBPInfo, no vendor SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class WebDeviceBridgeTest {

    /**
     * Serials registered in servers(); bridge payloads name the meter by BP_SN.
     */
    static final String BP_SN = "BP-BLT-01";
    static final String SCALE_SN = "SCALE-QR-01";
    static final String BP_CODE = "3"; // DataTypeEnum.DATA_BLOOD_PRESSURE

    @BeforeClass
    public static void servers() {
        WebTestSupport.startServers();
        // Registered in this order, meter first and scale second, which is the order
        // deviceListComesFromThePlatform expects in DeviceArray.
        MiaoRoutes.addDevice(BP_SN, "宝莱特血压计", 2, 9, 1, 3);
        MiaoRoutes.addDevice(SCALE_SN, "体脂秤", 5, 1, 2, 7);
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static String bindData(String deviceId, String sn, int linkType) {
        // Built by string concatenation; every value, the numeric link type included, goes in as a
        // JSON string.
        return "{\"device_id\":\"" + deviceId + "\",\"device_sn\":\"" + sn + "\",\"link_type\":\"" + linkType + "\"}";
    }

    /** bindDevice4Health for a Bluetooth device: scan finds it, the platform binds it. */
    private static List<String> bindByScan(WebBrowserActivity page, BluetoothDevice device) throws Exception {
        // Link type 1 here matches the link_type the platform reports for this meter in the device
        // list test.
        List<String> answer = WebTestSupport.call(page, "bindDevice4Health",
                bindData(MiaoApplication.getDevcieId("9"), BP_SN, 1));
        // The meter is advertised only after the bind call has been made.
        WebTestSupport.advertise(device);
        // Advances the main looper eleven seconds of virtual time so any delayed scan and bind
        // steps posted on it can run before the answer is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppRunner.waitFor(() -> !answer.isEmpty(), 10000);
        return answer;
    }

    @Test
    public void deviceListComesFromThePlatform() throws Exception {
        WebTestSupport.registerMiaoUser("u-list");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/devices", "设备");

        List<String> answer = WebTestSupport.call(page, "getDeviceList4Health", "{\"type\":\"0\",\"pageNo\":\"1\"}");
        AppRunner.waitFor(() -> !answer.isEmpty(), 10000);

        // DeviceArray holds both devices registered for the class, with the meter first.
        JsonArray devices = json(answer.get(0)).getAsJsonObject("data").getAsJsonArray("DeviceArray");
        assertEquals(2, devices.size());
        JsonObject bp = devices.get(0).getAsJsonObject();
        assertEquals(BP_SN, bp.get("device_sn").getAsString());
        assertEquals("宝莱特血压计", bp.get("device_name").getAsString());
        assertEquals(MiaoApplication.getDevcieId("9"), bp.get("device_id").getAsString());
        assertEquals(1, bp.get("link_type").getAsInt());
    }

    @Test
    public void scannedMeterIsBoundAndShowsInTheUsersList() throws Exception {
        MiaoRoutes.MiaoUser user = WebTestSupport.registerMiaoUser("u-bind");
        BluetoothDevice meter = WebTestSupport.bluetoothDevice("20:91:48:C2:08:01", "WBP-01");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/devices", "设备");

        List<String> bound = bindByScan(page, meter);
        // The bind answer reports state 2, while the user-list answer below reports state 1.
        assertEquals(2, json(bound.get(0)).getAsJsonObject("data").get("state").getAsInt());
        assertEquals(1, MiaoRoutes.bindings(user).size());
        // The binding stores the Bluetooth address found by the scan as deviceNo, not the serial.
        assertEquals("20:91:48:C2:08:01", MiaoRoutes.bindings(user).get(0).deviceNo);

        JsonObject data = myMeters(page);
        assertEquals(1, data.get("state").getAsInt());
        JsonArray list = data.getAsJsonArray("userDeviceArray");
        assertEquals(1, list.size());
        assertEquals("20:91:48:C2:08:01", list.get(0).getAsJsonObject().get("device_no").getAsString());
    }

    @Test
    public void dataSourceIsSetAndDeviceUnbound() throws Exception {
        MiaoRoutes.MiaoUser user = WebTestSupport.registerMiaoUser("u-source");
        BluetoothDevice meter = WebTestSupport.bluetoothDevice("20:91:48:C2:08:02", "WBP-01");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/devices", "设备");
        bindByScan(page, meter);
        MiaoRoutes.Binding binding = MiaoRoutes.bindings(user).get(0);
        // After binding, the data source for function 3 (BP_CODE) is 1; the setDeviceState4Health
        // call below must turn it to 0.
        assertEquals(Integer.valueOf(1), binding.dataSource.get(3));

        // The payload names the device by both serial and address, and data_source and
        // functionType are strings.
        List<String> source = WebTestSupport.call(page, "setDeviceState4Health", "{\"device_sn\":\"" + BP_SN
                + "\",\"device_no\":\"20:91:48:C2:08:02\",\"data_source\":\"0\",\"functionType\":\"" + BP_CODE + "\"}");
        AppRunner.waitFor(() -> !source.isEmpty(), 10000);
        assertTrue(json(source.get(0)).getAsJsonObject("data").get("state").getAsBoolean());
        assertEquals(Integer.valueOf(0), binding.dataSource.get(3));

        List<String> unbound = WebTestSupport.call(page, "unbindDevice4Health",
                "{\"device_sn\":\"" + BP_SN + "\",\"device_no\":\"20:91:48:C2:08:02\"}");
        AppRunner.waitFor(() -> !unbound.isEmpty(), 10000);
        assertTrue(json(unbound.get(0)).getAsJsonObject("data").get("state").getAsBoolean());
        assertTrue(MiaoRoutes.bindings(user).isEmpty());
    }

    /** The page's connectBLE4Health for the bound meter, which connects and notifies 120/80 mmHg, pulse 72. */
    private static List<String> measure(WebBrowserActivity page, BluetoothDevice meter) throws Exception {
        // The answer list stays empty until a reading has arrived, so it is awaited only at the
        // end.
        List<String> answer = WebTestSupport.call(page, "connectBLE4Health", "{\"deviceType\":\"" + BP_CODE + "\"}");
        // the user's list comes back, then the core scans for the bound meter and connects to it
        AppRunner.waitFor(() -> !WebTestSupport.scans().isEmpty(), 10000);
        WebTestSupport.advertise(meter);
        MMBluetooth bluetooth = MMBluetooth.getInstance(RuntimeEnvironment.getApplication());
        // The core's MMBluetooth singleton opens the GATT connection; the test waits up to five
        // seconds for it before shaping the simulated device on it.
        AppRunner.waitFor(() -> bluetooth.getBluetoothGatt() != null, 5000);
        BluetoothGatt gatt = bluetooth.getBluetoothGatt();
        ShadowBluetoothGatt sg = shadowOf(gatt);
        // Builds one service with a notifying characteristic and its configuration descriptor,
        // registers it for discovery and allows notifications on it, so the core's discovery and
        // notification setup find what they look for.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"), 26, 17);
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 17));
        service.addCharacteristic(c);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(c);
        sg.notifyConnection(meter.getAddress());
        // Three seconds of looper time let the connection, discovery and notification setup finish
        // before any data is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // One notification packet with the reading the assertions expect, delivered straight
        // through the GATT callback as the meter would send it.
        c.setValue(new byte[]{(byte) 0xAA, 0x08, 0x29, 0x00, 0x00, 0x78, 0x50, 0x00, 0x48, 0x00});
        sg.getGattCallback().onCharacteristicChanged(gatt, c);
        AppRunner.waitFor(() -> !answer.isEmpty(), 10000);
        return answer;
    }

    /** The page's getMyDeviceList4Health for the blood pressure devices of the user: its answer's data. */
    private static JsonObject myMeters(WebBrowserActivity page) throws Exception {
        // type carries BP_CODE, so only blood pressure devices are asked for.
        List<String> mine = WebTestSupport.call(page, "getMyDeviceList4Health", "{\"type\":\"" + BP_CODE + "\",\"pageNo\":\"1\"}");
        AppRunner.waitFor(() -> !mine.isEmpty(), 10000);
        return json(mine.get(0)).getAsJsonObject("data");
    }

    @Test
    public void measurementGoesFromTheMeterToThePageAndThePlatform() throws Exception {
        MiaoRoutes.MiaoUser user = WebTestSupport.registerMiaoUser("u-measure");
        String mac = "20:91:48:C2:08:03";
        BluetoothDevice meter = WebTestSupport.bluetoothDevice(mac, "WBP-01");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/measure", "测量");
        bindByScan(page, meter);

        List<String> answer = measure(page, meter);
        JsonObject data = json(answer.get(0)).getAsJsonObject("data");
        assertEquals(1, data.get("state").getAsInt());
        JsonObject reading = data.getAsJsonObject("result");
        assertEquals(120, reading.get("high_press").getAsInt());
        assertEquals(80, reading.get("low_press").getAsInt());
        assertEquals(72, reading.get("heart_rate").getAsInt());
        // The upload to the platform is separate from the page's answer, so it is awaited on its
        // own.
        AppRunner.waitFor(() -> user.uploads.containsKey("blood_pressure"), 10000);
        Map<String, Object> uploaded = user.uploads.get("blood_pressure").get(0);
        // The platform records the pressures as strings and the device number as the meter's
        // address.
        assertEquals("120", uploaded.get("high_press"));
        assertEquals("80", uploaded.get("low_press"));
        assertEquals(mac, uploaded.get("device_no"));

        // the page leaves: disconnect4Health closes the connection
        MMBluetooth bluetooth = MMBluetooth.getInstance(RuntimeEnvironment.getApplication());
        // Checked right after the call returns: the GATT handle is cleared and the singleton no
        // longer reports a connection.
        WebTestSupport.call(page, "disconnect4Health", "");
        assertNull(bluetooth.getBluetoothGatt());
        assertFalse(bluetooth.isConnected());
    }

    /** The platform user of the app's logged-in account, once the app has registered it. */
    private static MiaoRoutes.MiaoUser loggedInPlatformUser() throws Exception {
        // The app's logged-in user id, read from the ownuserid preference; the platform user is
        // looked up by the app id and this id.
        String id = (String) SpUtils.getDefault("ownuserid", "");
        // The openId must equal the core's current one, which shows the app has registered this
        // account and not an earlier one.
        AppRunner.waitFor(() -> MiaoRoutes.user(WebTestSupport.MIAO_APP_ID, id) != null
                && MiaoRoutes.user(WebTestSupport.MIAO_APP_ID, id).openId.equals(Constants.getOpenId()), 10000);
        return MiaoRoutes.user(WebTestSupport.MIAO_APP_ID, id);
    }

    /** A user logged in binds a meter of their own from the page and measures with it; returns the meter's list entry. */
    private static JsonObject bindAndMeasure(String mac) throws Exception {
        BluetoothDevice meter = WebTestSupport.bluetoothDevice(mac, "WBP-01");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/measure", "测量");
        bindByScan(page, meter);
        // Read between bind and measure, the list must hold exactly the one meter just bound.
        JsonArray mine = myMeters(page).getAsJsonArray("userDeviceArray");
        assertEquals(1, mine.size());
        measure(page, meter);
        WebTestSupport.call(page, "disconnect4Health", "");
        return mine.get(0).getAsJsonObject();
    }

    @Test
    public void usersWhoLogInDuringTheSessionSeeOnlyTheirOwnDevicesAndUploads() throws Exception {
        // the app starts logged out; the user logs in from the user centre
        MainActivity main = Steps.userCentre();
        Steps.login(main, "13900000401");
        MiaoRoutes.MiaoUser first = loggedInPlatformUser();
        assertEquals("20:91:48:C2:08:04", bindAndMeasure("20:91:48:C2:08:04").get("device_no").getAsString());
        AppRunner.waitFor(() -> first.uploads.containsKey("blood_pressure"), 10000);

        // logout from the settings: the page gets none of the first user's devices
        Steps.tap(main.findViewById(R.id.rl_account_setting));
        SetActivity settings = Steps.follow(main, SetActivity.class);
        // Logout goes through the settings exit button and then the confirm button of the dialog
        // it shows.
        Steps.tap(settings.findViewById(R.id.tv_exit));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_face_dialog_ok));
        // The settings screen finishing marks the logout as done.
        AppRunner.waitFor(settings::isFinishing, 10000);
        List<String> loggedOut = WebTestSupport.call(WebTestSupport.open("https://h5.example/devices", "设备"),
                "getMyDeviceList4Health", "{\"type\":\"" + BP_CODE + "\",\"pageNo\":\"1\"}");
        AppRunner.waitFor(() -> !loggedOut.isEmpty(), 2000, true);
        // This holds whether or not the logged-out call answers, since an empty list also lacks
        // the first user's meter.
        assertFalse(loggedOut.toString(), loggedOut.toString().contains("20:91:48:C2:08:04"));

        // another user logs in and sees only the meter of their own
        Steps.login(main, "13900000402");
        MiaoRoutes.MiaoUser second = loggedInPlatformUser();
        assertEquals("20:91:48:C2:08:05", bindAndMeasure("20:91:48:C2:08:05").get("device_no").getAsString());
        AppRunner.waitFor(() -> second.uploads.containsKey("blood_pressure"), 10000);
        // After the second session the first user still has exactly one upload and one binding, so
        // nothing from the second session was recorded under the first user.
        assertEquals(1, first.uploads.get("blood_pressure").size());
        assertEquals(1, MiaoRoutes.bindings(first).size());
    }

    @Test
    public void unbindingADeviceThatIsNotBoundIsRefused() throws Exception {
        MiaoRoutes.MiaoUser user = WebTestSupport.registerMiaoUser("u-mistake");
        WebBrowserActivity page = WebTestSupport.open("https://h5.example/devices", "设备");

        // An unknown serial for unbinding and an empty device number for setting the source; both
        // answers must report state false, and no binding may appear.
        List<String> unknown = WebTestSupport.call(page, "unbindDevice4Health",
                "{\"device_sn\":\"NO-SUCH-SN\",\"device_no\":\"20:91:48:C2:08:09\"}");
        List<String> emptyNo = WebTestSupport.call(page, "setDeviceState4Health", "{\"device_sn\":\"" + BP_SN
                + "\",\"device_no\":\"\",\"data_source\":\"1\",\"functionType\":\"" + BP_CODE + "\"}");
        AppRunner.waitFor(() -> !unknown.isEmpty() && !emptyNo.isEmpty(), 10000);

        assertFalse(json(unknown.get(0)).getAsJsonObject("data").get("state").getAsBoolean());
        assertFalse(json(emptyNo.get(0)).getAsJsonObject("data").get("state").getAsBoolean());
        assertTrue(MiaoRoutes.bindings(user).isEmpty());
    }
}
