/*
 * Callbacks for iBeacon configuration replies. Two read methods receive the header and UUID
 * objects, and three write methods each receive an IBeaconRetCode result.
 */
package com.solmeza.multi.ble;

import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;

/**
 * Replies of the iBeacon configuration commands.
 */
public interface CommissionCallBack {
    void onGetHead(IBeaconGetHead head);

    void onGetUuid(IBeaconGetUUID uuid);

    void onWriteHead(IBeaconRetCode retCode);

    void onWriteUuid(IBeaconRetCode retCode);

    void onWritePassWord(IBeaconRetCode retCode);
}
