/*
 * Pairs an EScreenLight status with a ScreenSetting, both given to the constructor and shown only
 * through toString, whose prefix is ScreenLightData.
 */
package app.ble.model.data;

import app.watch.param.ScreenSetting;

import com.evmero.protocol.model.enums.EScreenLight;

public class ScreenLightSettingData {
    EScreenLight status;
    ScreenSetting screenSetting;

    public ScreenLightSettingData(EScreenLight status, ScreenSetting screenSetting) {
        this.status = status;
        this.screenSetting = screenSetting;
    }

    @Override
    public String toString() {
        return "ScreenLightData{" +
                "status=" + status +
                ", screenSetting=" + screenSetting +
                '}';
    }
}
