/*
 * Runs on the Looper of the thread that constructs it. Message 1 creates and starts a new
 * DfuThread stored in service.updateThread. Messages 2 to 5 pass their own code, with msg.arg1, to
 * DfuService.reportStatus. Any other code only reaches the base handleMessage.
 */
package com.realsil.android.blehub.dfu;

import android.os.Handler;
import android.os.Message;

class DfuHandler extends Handler {
    final DfuService service;

    DfuHandler(DfuService dfuService) {
        this.service = dfuService;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Each message 1 builds a new thread and replaces the reference held in
                // updateThread.
                service.updateThread= new DfuThread(service);
                service.updateThread.start();
                break;
            case 2:
                DfuService.reportStatus(service, 2, msg.arg1);
                break;
            case 3:
                DfuService.reportStatus(service, 3, msg.arg1);
                break;
            case 4:
                DfuService.reportStatus(service, 4, msg.arg1);
                break;
            case 5:
                DfuService.reportStatus(service, 5, msg.arg1);
                break;

        }
        super.handleMessage(msg);
    }

}
