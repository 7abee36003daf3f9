/*
 * Holds one ruler reading: length, width, level and depth in a unit, the body part and measure
 * mode, a count, a time and an enabled flag. The fields are public, so the getters and setters are
 * just another way to reach the same values. clone makes a shallow copy that shares the enum
 * fields; this changes nothing, since enum constants are single shared objects.
 */
package cn.galvilio.icdevicemanager.entity.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICRulerBodyPartsType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICRulerUnit;

public class RulerData implements Cloneable {
    public long time;
    public ICRulerUnit unit;
    public double length;
    public double width;
    public int level;
    public int depth;

    public boolean enabled;
    public int count;
    public ICConstant.ICRulerBodyPartsType bodyPartsType;
    public ICConstant.ICRulerMeasureMode measureMode;

    @Override
    public RulerData clone() {
        try {
            RulerData tmp = (RulerData) super.clone();

            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Not reached in practice: the class implements Cloneable, so Object.clone does not throw
        // here.
        return null;
    }

    public ICRulerBodyPartsType getBodyPartsType() {
        return this.bodyPartsType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setBodyPartsType(ICRulerBodyPartsType bodyPartsType) {
        this.bodyPartsType = bodyPartsType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
