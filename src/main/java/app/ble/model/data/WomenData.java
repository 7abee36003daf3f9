/*
 * Wraps the operation status from WomenOperater; it is given at construction, may be replaced by
 * setStatus, and is read back only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.WomenOperater;

public class WomenData {
    private WomenOperater.OperateStatus status;

    public WomenData(WomenOperater.OperateStatus status) {
        this.status = status;
    }

    public void setStatus(WomenOperater.OperateStatus status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "WomenData{" +
                "oprateStatus=" + status +
                '}';
    }
}
