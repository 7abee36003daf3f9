package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.CameraListener;

/**
 * Handles the camera (remote shutter) replies (0xB6): byte 1 selects the event (1 = camera
 * mode opened, 0 = closed, 2 = the wearer asks for a photo) and byte 2 equal to 1 means the
 * open or close succeeded.
 */
public class CameraOperater extends BleOperation {
    CameraListener cameraListener;

    /**
     * 拍照操作状态
     */
    public enum COStatus {
        OPEN_CAMERA_SUCCESS, OPEN_CAMERA_FAIL, CLOSE_CAMERA_SUCCESS, CLOSE_CAMERA_FAIL, TAKE_PHOTO, UNKONW
    }

    private COStatus parseStatus(byte[] value) {
        if (value.length < 2) {
            return COStatus.UNKONW;
        }
        byte event = value[1];
        // A 2-byte frame has no result byte and counts as success. A photo request (event 2)
        // ignores byte 2.
        boolean success = value.length < 3 || value[2] == 1;
        if (event == 1) {
            return success ? COStatus.OPEN_CAMERA_SUCCESS : COStatus.OPEN_CAMERA_FAIL;
        } else if (event == 0) {
            return success ? COStatus.CLOSE_CAMERA_SUCCESS : COStatus.CLOSE_CAMERA_FAIL;
        } else if (event == 2) {
            return COStatus.TAKE_PHOTO;
        }
        return COStatus.UNKONW;
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        cameraListener.onCameraStatusChange(parseStatus(value));
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        cameraListener = (CameraListener) listener;
        onReceive(value);
    }
}
