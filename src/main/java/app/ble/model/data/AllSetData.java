/*
 * Value holder for one setting result: its EAllSetType, a start and end hour and minute window,
 * operation codes and the EAllSetStatus outcome. Fields are set once in the constructor and
 * exposed only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;

public class AllSetData {
    private EAllSetType type;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int operate;
    private int openState;
    private EAllSetStatus operateResult;
    private int isOpen;

    /**
     * Eight arguments in the order type, start hour, start minute, end hour, end minute, operate,
     * operateResult, isOpen; the ints after the four time values are easy to transpose.
     */
    public AllSetData(EAllSetType type, int startHour, int startMinute, int endHour, int endMinute, int operate, EAllSetStatus operateResult, int isOpen) {
        this.type = type;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.operate = operate;
        this.operateResult = operateResult;
        this.isOpen = isOpen;
    }

    @Override
    public String toString() {
        return "AllSetData{" +
                "type=" + type +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", oprate=" + operate +
                ", openState=" + openState +
                ", oprateResult=" + operateResult +
                ", isOpen=" + isOpen +
                '}';
    }
}
