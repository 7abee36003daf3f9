/*
 * Bundles the half-hour heart rate, sport and blood pressure lists with a total step count. The
 * lists are stored as the given references, and there are no getters, so the contents can be read
 * only through toString.
 */
package app.ble.model.data;

import java.util.List;

/**
 * @ClassName: OriginHalfHourData
 * @Function: The summary class of HalfHour data model.
 */
public class OriginHalfHourData {
    List<HalfHourRateData> halfHourRateDatas;
    List<HalfHourSportData> halfHourSportDatas;
    List<HalfHourBpData> halfHourBps;

    int allStep;


    public OriginHalfHourData(List<HalfHourRateData> halfHourRateDatas, List<HalfHourSportData> halfHourSportDatas, List<HalfHourBpData> halfHourBps, int allStep) {
        this.halfHourRateDatas = halfHourRateDatas;
        this.halfHourSportDatas = halfHourSportDatas;
        this.halfHourBps = halfHourBps;
        this.allStep=allStep;
    }

    @Override
    public String toString() {
        return "OriginHalfHourData{" +
                "halfHourRateDatas=" + halfHourRateDatas+
                "halfHourSportDatas=" + halfHourSportDatas+
                ", halfHourBps=" + halfHourBps +
                ", allStep="+allStep+'}';
    }
}
