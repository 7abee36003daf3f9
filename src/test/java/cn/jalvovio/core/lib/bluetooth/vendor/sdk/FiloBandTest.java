package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.SportBean;

import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Jinghong Filo bands (connect types 45 and 46, TTSHSdkInfo1 / TTSHSdkInfo2 over the yc
 * pedometer SDK): the SDK's service connects the band and reports it ready (20, then 6 once the
 * data service 55FF is set up); the band's protocol is not in the tree, so the day's steps are
 * handed to the SDK where its parser would hand them on (DataProcessing.onStepData), and they
 * reach the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class FiloBandTest {
    /**
     * 55FF is the data service whose setup makes the SDK report 6. 33F1 is written and 33F2
     * notifies.
     */
    static final String S = uuid16(0x55ff), WRITE = uuid16(0x33f1), NOTIFY = uuid16(0x33f2);
    DeviceBench bench;

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    /**
     * Shared by both band types, which go through the same SDK and must give the same steps.
     */
    private void stepsReachPageAndPlatform(int connectType) throws Exception {
        // the SDK's service, scanner and step store are singletons bound to an earlier test
        Fresh.reset(BLEServiceOperate.class, "instance");
        Fresh.reset(DataProcessing.class, "instance");
        Fresh.reset(WriteCommandToBLE.class, "instance");
        // The resets above must come before start, so that the SDK builds new instances on this
        // test's Application.
        bench = DeviceBench.start(connectType);
        Intent intent = new Intent(bench.app, BluetoothLeService.class);
        // The SDK's bind must find an already built service, so the service is registered before
        // the page connects.
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "Filo");
        bench.connect(user(1, 170, 30, 60));
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, WRITE, NOTIFY));
        // This gives the SDK time to report the band ready (20, then 6) before the steps are
        // handed over.
        bench.idle(2000);
        // The step count is the first number after the day, 5000, and it is what the page and the
        // upload are checked for.
        DataProcessing.getInstance(bench.app).onStepData(new StepOneDayAllInfo(CalendarUtils.getCalendar(0), 5000, 3.2f, 180,
                1000, 60, 1.0f, 600, 4000, 120, 2.2f, 2400), true);
        SportBean sport = bench.bean(SportBean.class, 3000);
        assertEquals(5000, sport.getSteps());
        String up = bench.uploaded("sport");
        assertTrue(up, up.contains("5000"));
    }

    @Test
    public void filo1Steps() throws Exception {
        stepsReachPageAndPlatform(45);
    }

    @Test
    public void filo2Steps() throws Exception {
        stepsReachPageAndPlatform(46);
    }
}
