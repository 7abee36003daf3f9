package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.ECGBean;

import com.ixlevia.ble.BleOperatorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Kapaqi ECG card (connect type 74, ZhiZiKeJiEDGSdkInfo over the Proton ECG card connector on
 * the ixlevia BLE client): the connector connects the card; the card's ECG protocol is not in the
 * tree, so the filtered samples are handed to the connector where its decoder would
 * (deliverEcgData / deliverHeartRate). The adapter draws them, saves the trace as an image and
 * the recording (person, times, average heart rate, image) reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgCardTest {
    DeviceBench bench;

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    @Test
    public void recordingReachesPageAndPlatform() throws Exception {
        bench = DeviceBench.start(74);
        BluetoothDevice d = bench.device(MAC, "ECG Card");
        bench.connect(user(1, 170, 30, 60));
        // the recording length in pages of samples (DeviceInfo.time); no Miao call sets it,
        // and with 0 the adapter ends the recording before it has drawn anything
        BleManager.getInstance().setTime(1);
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(uuid16(0xfff0), uuid16(0xfff1), uuid16(0xfff2)));
        com.proton.ecgcard.connector.EcgCardManager card = com.proton.ecgcard.connector.EcgCardManager.getInstance(MAC);
        List<Float> samples = new ArrayList<>();
        for (int i = 0; i < 500; i++) samples.add((float) Math.sin(i / 10.0));
        card.deliverHeartRate(72);
        // each packet also reaches the page as it comes (message 13)
        card.deliverEcgData(samples);
        card.deliverEcgData(samples);
        card.deliverEcgData(samples);
        assertEquals(bench.got.toString(), 3, bench.got.stream().filter(o -> String.valueOf(o).startsWith("msg 13 ")).count());
        // the adapter saves the trace 2 s after the recording ends
        ECGBean ecg = bench.bean(ECGBean.class, 30000);
        assertEquals(72, ecg.getAvg_hr());
        assertEquals(170, ecg.getHeight());
        assertTrue(ecg.getEcg_img_url(), new File(ecg.getEcg_img_url()).exists());
        String up = bench.uploaded("ecg");
        assertTrue(up, up.contains("170"));
    }

    @Test
    public void closeDeviceDropsTheLink() throws Exception {
        bench = DeviceBench.start(74);
        BluetoothDevice d = bench.device(MAC, "ECG Card");
        bench.connect(user(1, 170, 30, 60));
        BluetoothGatt gatt = bench.gatt(d);
        bench.open(gatt, service(uuid16(0xfff0), uuid16(0xfff1), uuid16(0xfff2)));
        assertTrue(BleOperatorManager.getInstance().isConnected(MAC));
        BleOperatorManager.getInstance().closeDevice(MAC);
        assertFalse(BleOperatorManager.getInstance().isConnected(MAC));
    }
}
