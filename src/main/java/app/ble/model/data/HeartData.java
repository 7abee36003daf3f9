/*
 * Holds a heart measurement status from HeartOperater and an integer reading; both are set through
 * setters and read back only by toString, so an unset status prints as null.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.HeartOperater;

public class HeartData {
    private HeartOperater.HeartStatus heartStatus;
    private int data;

    public void setData(int data) {
        this.data = data;
    }

    public void setHeartStatus(HeartOperater.HeartStatus heartStatus) {
        this.heartStatus = heartStatus;
    }

    @Override
    public String toString() {
        return "HeartData{" +"heartStatus="+heartStatus+", data=" + data+ "}";
    }
}
