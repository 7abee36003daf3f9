/*
 * Turns a device reply packet into an AllSetData record and hands it to the listener passed in
 * with the reply. onResponse stores that listener and calls onReceive, which parses through
 * parseAllSet. parseAllSet reads the time window, frequency and switch from fixed byte positions
 * and takes the outcome from parseAllSetStatus. Replies shorter than 20 bytes produce no callback
 * at all.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.AllSetListener;
import app.ble.model.data.AllSetData;
import app.data.HexUtils2;

public class AllSetOperate extends BleOperation {
    AllSetListener allSetListener;

    /**
     * Byte 3 picks setting (0) or reading (1), and byte 1 equal to 1 marks success. For example
     * bytes [_,1,_,0,...] give SETTING_SUCCESS and [_,2,_,1,...] give READ_FAIL. Any other byte 3,
     * or fewer than 9 bytes, gives UNKONW.
     */
    private static EAllSetStatus parseAllSetStatus(byte[] response) {
        if (response.length < 9) {
            return EAllSetStatus.UNKONW;
        }
        byte resultCode = response[1];
        byte status = response[3];
        if (status == 0x00) {
            if (resultCode == 1) {
                return EAllSetStatus.SETTING_SUCCESS;
            } else {
                return EAllSetStatus.SETTING_FAIL;
            }
        } else if (status == 0x01) {
            if (resultCode == 1) {
                return EAllSetStatus.READ_SUCCESS;
            } else {
                return EAllSetStatus.READ_FAIL;
            }
        } else {
            return EAllSetStatus.UNKONW;
        }

    }

    /**
     * Returns null for packets under 20 bytes, which onReceive treats as nothing to report. Field
     * layout: byte 3 is frequency, bytes 4–5 the start hour and minute, bytes 6–7 the end hour and
     * minute, and byte 8 the auto-detect switch.
     */
    private AllSetData parseAllSet(byte[] response) {
        if (response.length < 20) {
            return null;
        }
        int[] ints_value = HexUtils2.bytesToIntArray(response);
        EAllSetStatus status = parseAllSetStatus(response);
        EAllSetType allSetType = toAllSetType(response[2]);
        int frequency = ints_value[3];
        int fromHour = ints_value[4];
        int fromMinute = ints_value[5];
        int toHour = ints_value[6];
        int toMinute = ints_value[7];
        int autoDetectSwitch =  ints_value[8];
        return new AllSetData(allSetType, fromHour, fromMinute, toHour, toMinute,  frequency,  status,autoDetectSwitch);
    }

    private EAllSetType toAllSetType(byte response) {
        if (response == 0x00) {
            return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
        } else {
            return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
        }
    }

    @Override
    public void onReceive(byte[] response) {
        AllSetData data = parseAllSet(response);
        if(data==null){
            return;
        }
        allSetListener.onAllSetDataChange(data);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        // The listener is replaced on every response; a listener of any other type makes this cast
        // throw ClassCastException.
        allSetListener = (AllSetListener) listener;
        onReceive(response);
    }


}
