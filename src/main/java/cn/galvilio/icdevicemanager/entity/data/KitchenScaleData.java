/*
 * Holds one kitchen scale reading: weight with its unit, precision and tare, minimum and maximum
 * weight, a state code, an enabled flag and a time. clone makes a shallow field copy that shares
 * the unit enum; getUnit and getEnabled only return fields that are already public.
 */
package cn.galvilio.icdevicemanager.entity.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICKitchenScaleUnit;

public class KitchenScaleData implements Cloneable {
    public long time;
    public double weight;
    public ICKitchenScaleUnit unit;
    public double tare;
    public boolean enabled;
    public int precision;
    public int state;
    public double maxWeight;
    public double minWeight;

    @Override
    public KitchenScaleData clone() {
        try {
            KitchenScaleData tmp = (KitchenScaleData) super.clone();

            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ICKitchenScaleUnit getUnit() {
        return unit;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
