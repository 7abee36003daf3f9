/*
 * Lazy singleton holding one DeviceConfig: the nested holder class creates the instance on the
 * first getInstance call, and getScaleConfig returns null until setScaleConfig stores a value.
 */
package app.scale.holder;

import app.model.DeviceConfig;

public class ScaleConfigHolder {

    private DeviceConfig scaleConfig;

    private ScaleConfigHolder() {
    }

    private static class InstanceHolder {
        private static ScaleConfigHolder INSTANCE = new ScaleConfigHolder();
    }

    public static ScaleConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void setScaleConfig(DeviceConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }

    public DeviceConfig getScaleConfig() {
        return scaleConfig;
    }
}
