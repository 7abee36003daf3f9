/*
 * Eagerly created singleton with one volatile slot: setRequest replaces any held request, null
 * empties it, and getRequest returns null when nothing is pending.
 */
package sdk.ble.scale.config;

/**
 * Holds the pending ScaleRequest, if any.
 */
public class ScaleRequestHolder {
    private static final ScaleRequestHolder INSTANCE = new ScaleRequestHolder();
    private volatile ScaleRequest request;

    public static ScaleRequestHolder getInstance() {
        return INSTANCE;
    }

    public ScaleRequest getRequest() {
        return request;
    }

    public void setRequest(ScaleRequest request) {
        this.request = request;
    }
}
