/*
 * Mutable countdown result: success flag, countdown id, separate second counts for watch and app,
 * UI and watch-driven flags, and an ECountDownStatus. It is filled field by field through setters
 * and read only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.ECountDownStatus;

public class CountDownData {
    private boolean oprateSuccess;
    private int countDownId;
    /**
     * Watch and app seconds are kept apart; this class does not reconcile them.
     */
    private int countDownSecondWatch;
    private int countDownSecondApp;
    private boolean openWatchUi;
    private boolean countDownByWatch;
    /**
     * Null until setStatus is called, while the booleans default to false and the ints to 0.
     */
    private ECountDownStatus status;

    public void setCountDownByWatch(boolean countDownByWatch) {
        this.countDownByWatch = countDownByWatch;
    }

    public void setCountDownId(int countDownId) {
        this.countDownId = countDownId;
    }

    public void setCountDownSecondApp(int countDownSecondApp) {
        this.countDownSecondApp = countDownSecondApp;
    }

    public void setCountDownSecondWatch(int countDownSecondWatch) {
        this.countDownSecondWatch = countDownSecondWatch;
    }

    public void setOpenWatchUi(boolean openWatchUi) {
        this.openWatchUi = openWatchUi;
    }

    public void setOprateSuccess(boolean oprateSuccess) {
        this.oprateSuccess = oprateSuccess;
    }

    public void setStatus(ECountDownStatus status) {
        this.status = status;
    }

    /**
     * Printed keys differ from field names, for example isOprateSuccess, countDownID,
     * isOpenWatchUI and isCountDownByWatch.
     */
    @Override
    public String toString() {
        return "CountDownData{" +
                "isOprateSuccess=" + oprateSuccess +
                ", countDownID=" + countDownId +
                ", countDownSecondWatch=" + countDownSecondWatch +
                ", countDownSecondApp=" + countDownSecondApp +
                ", isOpenWatchUI=" + openWatchUi +
                ", isCountDownByWatch=" + countDownByWatch +
                ", status=" + status +
                '}';
    }
}
