package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.lib.model.SlimmingBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scales driven by their vendor SDKs; the person is a man of 30, 170 cm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScaleSdkTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    /**
     * NUS_TX (6e400003) notifies the app, and NUS_RX (6e400002) takes the app's writes.
     */
    static final String NUS = "6e400001-b5a3-f393-e0a9-e50e24dcca9e", NUS_TX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
            NUS_RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * BriririoWeightSdkInfo (BleHandleImpl): on connect the app sets fat mode and unit (11 01 01);
     * the scale wakes (10) and gets the person (10 height age sex); the live weight (12, tenths of
     * a jin) reaches the page in kg with the BMI, and the platform.
     */
    @Test
    public void briririoScaleWeighs() throws Exception {
        SimDevice d = SimDevice.of(42).name("JustFit").person(1, 170, 30, 60).service(NUS, NUS_TX, NUS_RX).connect();
        assertTrue(d.writes.toString(), d.writes.contains("0002:110101"));
        d.notify(NUS_TX, hex("10"));
        // The person write is 10, then height 0xAA = 170, age 0x1E = 30, then 01.
        assertTrue(d.writes.toString(), d.writes.contains("0002:10AA1E01"));
        // 0x04B0 = 1200 tenths of a jin = 120 jin = 60 kg.
        d.notify(NUS_TX, hex("12 B0 04"));
        SlimmingBean bean = d.bean(SlimmingBean.class);
        assertEquals(60.0, bean.getWeight(), 0.001);
        // The BMI is 60 / 1.70² = 20.76.
        assertEquals(20.8f, bean.getBmi(), 0.05f);
        String up = SimDevice.upload("slimming");
        assertTrue(up, up.contains("weight=60.0"));
    }
}
