/*
 * Wraps a MAC address string and compares instances through DataUtil.macEquals instead of plain
 * string equality.
 */
package cn.galvilio.icdevicemanager.entity.device;

import cn.galvilio.icdevicemanager.util.DataUtil;

/**
 * mac地址
 */

public class MacAddress {
    public String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        do {
            // The cast has no type check, so the argument must be a non-null MacAddress; the
            // do-while(false) only gives a block around the check.
            MacAddress other = (MacAddress) obj;
            if (DataUtil.macEquals(this.address, other.address)) {
                result = true;
            }
        } while (false);

        return result;
    }

    @Override
    public String toString() {
        return "mac:" + this.address;
    }

}
