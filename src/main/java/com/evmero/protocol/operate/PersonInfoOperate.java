/*
 * Sends the user's height, weight, age, sex and step goal to the watch and reports the watch's
 * acknowledgement to a PersonInfoListener. onRequest builds and writes the packet. onResponse
 * stores the listener and then parses the reply in onReceive, so the listener is set before
 * onReceive uses it.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.PersonInfoListener;
import app.ble.model.data.PersonInfoData;
import app.data.BleLogger;
import app.data.HexUtils2;

public class PersonInfoOperate extends BleOperation {

    PersonInfoListener listener;

    /**
     * Builds seven bytes: opcode 0xa3, then byte 3 of the four-byte form of each of height, weight
     * and age, then the sex byte, then the step goal cast to a short, high byte first.
     */
    private byte[] buildPersonInfoBytes(PersonInfoData data) {
        int height = data.getHeight();
        int weight = data.getWeight();
        int age = data.getAge();
        ESex sex = data.getSex();
        int stepAim = data.getStepAim();
        byte[] personinfo6 = {(byte) 0xa3, HexUtils2.intToBytes(height)[3],
                HexUtils2.intToBytes(weight)[3],
                HexUtils2.intToBytes(age)[3],
                encodeSex(sex), HexUtils2.shortHighByte((short) stepAim),
                HexUtils2.shortLowByte((short) stepAim)};

        return personinfo6;
    }

    /**
     * Only WOMEN maps to 0; every other value maps to 1.
     */
    private byte   encodeSex(ESex sex) {
        switch (sex){
            case WOMEN:return (byte) 0;
            default:return 1 ;
        }

    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        // Byte 1 carries the result: 1 is success and 0 is failure. Any other value, or a reply
        // shorter than two bytes, is reported as unknown.
        if (value.length < 2) {
            listener.OnPersoninfoDataChange(EOprateStauts.UNKNOW);
            return;
        }
        byte dataflag = value[1];
        if (dataflag == (byte) 0x01) {
            listener.OnPersoninfoDataChange(EOprateStauts.OPRATE_SUCCESS);
        } else if (dataflag == (byte) 0x00) {
            listener.OnPersoninfoDataChange(EOprateStauts.OPRATE_FAIL);
        } else {
            listener.OnPersoninfoDataChange(EOprateStauts.UNKNOW);
        }
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        this.listener = (PersonInfoListener) listener;
        onReceive(value);
    }

    @Override
    public void onRequest(com.inuker.bluetooth.library.BluetoothClient client, String address,
                          com.inuker.bluetooth.library.j.k.BleWriteResponse response, PersonInfoData data) {
        BleLogger.logDebug("同步个人信息");
        byte[] rawvalue = buildPersonInfoBytes(data);
        super.write(rawvalue, client, address, response);
    }


}
