/*
 * Runnable whose run calls the controller recorder's startCapture.
 */
package com.sellarel.mcloud.background.audio;

class StepOneTask implements Runnable {
    final FetalHeartDevice controller;

    StepOneTask(FetalHeartDevice controller) {
        this.controller = controller;
    }

    public void run() {
        controller.recorder.startCapture();
    }
}
