/*
 * Holds settings for a measurement: a limit, three offsets and a unit type.
 */
package com.dravanex.scale.model;

public class MeasureConfig {
    /**
     * Defaults are limit 100, unitType 1 and offsets 0. Only unitType has a getter, so the other
     * values can be set here but not read back through this class.
     */
    private int limit = 100;
    private int offsetA;
    private int offsetB;
    private int offsetC;
    private int unitType = 1;

    public int getUnitType() {
        return unitType;
    }

    public void setOffsetA(int offsetA) {
        this.offsetA = offsetA;
    }

    public void setOffsetC(int offsetC) {
        this.offsetC = offsetC;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setOffsetB(int offsetB) {
        this.offsetB = offsetB;
    }
}
