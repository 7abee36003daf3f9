/*
 * Mutable holder for an EScreenStyle status and an int style number, set separately and exposed
 * only via toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EScreenStyle;

public class ScreenStyleData {
    EScreenStyle status;
    /**
     * Starts at 0 until setScreenStyle is called.
     */
    int screenStyle;

    public ScreenStyleData() {
    }

    public void setScreenStyle(int screenStyle) {
        this.screenStyle = screenStyle;
    }

    public void setStatus(EScreenStyle status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ScreenLightData{" +
                "status=" + status +
                ", screenStyle=" + screenStyle +
                '}';
    }
}
