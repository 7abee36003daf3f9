/*
 * Holds connection and scan settings in private fields set through setters. save publishes this
 * object as the shared config in ScaleConfigHolder, builds a scan configuration from the start
 * time, a clamped timeout and the default-index flag, installs it in ScanConfigManager and reports
 * OK to the callback. The package-private constructor means only code in app.model can create
 * instances, as BroadcastDevice does when it decodes a unit.
 */
package app.model;

import androidx.annotation.NonNull;

import app.ble.log.BleLogger;
import app.callback.ResultCallback;
import app.scale.holder.ScaleConfigHolder;

import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.yolanda.health.qnblesdk.constant.CheckStatus;

public class DeviceConfig {
    private int defaultMethod;
    private boolean defaultIndexEnabled;
    private boolean connectOther;
    private boolean indexFlagEnabled;
    private boolean addedIndexEnabled;
    private int serverType;
    /**
     * Private with no setter, so save always passes 0 as the scan start time.
     */
    private long startTime = 0;
    /**
     * Default timeout; save raises positive values under 3000 to 3000 before handing it to the
     * scan config.
     */
    private long timeout = 10000L;


    DeviceConfig() {

    }

    public long getTimeout() {
        return timeout;
    }

    public int getDefaultMethod() {
        return defaultMethod;
    }

    public int getServerType() {
        return serverType;
    }

    public boolean isIndexFlagEnabled() {
        return indexFlagEnabled;
    }

    public boolean isDefaultIndexEnabled() {
        return defaultIndexEnabled;
    }

    public boolean isConnectOther() {
        return connectOther;
    }

    public boolean isAddedIndexEnabled() {
        return addedIndexEnabled;
    }

    /**
     * 保存
     */
    public void save(@NonNull ResultCallback callback) {
        // A null callback only logs a warning; nothing is published or installed.
        if (callback == null) {
            BleLogger.warn("QNConfig", "save--callback为null");
            return;
        }
        // The shared holder is updated before the scan config is installed and before the callback
        // fires, so the callback runs with both in place.
        ScaleConfigHolder.getInstance().setScaleConfig(this);
        // Clamp example: 1500 becomes 3000, 5000 stays 5000, and 0 or a negative value passes
        // through unchanged.
        long scanTimeout = timeout > 0 && timeout < 3000 ? 3000 : timeout;
        ScanConfig scanConfig = ScanConfig.builder().setStartTime(startTime).setTimeout(scanTimeout).setDefaultIndexEnabled(defaultIndexEnabled).build();
        ScanConfigManager.getInstance().setConfig(scanConfig);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
    }

    public void setIndexFlagEnabled(boolean indexFlagEnabled) {
        this.indexFlagEnabled = indexFlagEnabled;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setDefaultMethod(int defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    /**
     * The only setter here that returns this, so it can be chained.
     */
    public DeviceConfig setDefaultIndexEnabled(boolean defaultIndexEnabled) {
        this.defaultIndexEnabled = defaultIndexEnabled;
        return this;
    }

    public void setConnectOther(boolean connectOther) {
        this.connectOther = connectOther;
    }

    public void setAddedIndexEnabled(boolean addedIndexEnabled) {
        this.addedIndexEnabled = addedIndexEnabled;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }


}
