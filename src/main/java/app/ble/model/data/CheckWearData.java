/*
 * Mutable holder for a single ECheckWear state, null until setCheckWearState runs; the
 * package-private field is also reachable directly within app.ble.model.data.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.ECheckWear;

public class CheckWearData {
    ECheckWear checkWearState;

    public void setCheckWearState(ECheckWear checkWearState) {
        this.checkWearState = checkWearState;
    }

    @Override
    public String toString() {
        return "CheckWearData{" +
                "checkWearState=" + checkWearState +
                '}';
    }
}
