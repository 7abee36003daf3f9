package sdk.ble.scale.config;

/**
 * Holds the one ConfigChangeListener the decoders report scale setting changes to.
 */
public class ConfigListenerHolder {
    private static final ConfigListenerHolder INSTANCE = new ConfigListenerHolder();
    /**
     * Holds one listener only: a new one replaces the old. It stays null until set.
     */
    private volatile ConfigChangeListener listener;

    public static ConfigListenerHolder getInstance() {
        return INSTANCE;
    }

    public ConfigChangeListener getListener() {
        return listener;
    }

    public void setListener(ConfigChangeListener listener) {
        this.listener = listener;
    }
}
