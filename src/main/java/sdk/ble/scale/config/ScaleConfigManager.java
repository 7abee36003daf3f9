package sdk.ble.scale.config;

import com.dravanex.scale.model.ScaleConfig;

/**
 * Holds the scale configuration (display unit mode and measurement size) chosen when the app
 * connects; the decoders read it when they talk to the scale.
 */
public class ScaleConfigManager {
    private static final ScaleConfigManager INSTANCE = new ScaleConfigManager();
    /**
     * Null until setConfig runs; volatile, so a config set on one thread is seen by decoders on
     * another.
     */
    private volatile ScaleConfig scaleConfig;

    public static ScaleConfigManager getInstance() {
        return INSTANCE;
    }

    public ScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    public void setConfig(ScaleConfig config) {
        this.scaleConfig = config;
    }
}
