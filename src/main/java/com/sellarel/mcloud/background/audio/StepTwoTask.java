/*
 * Runnable whose run calls the controller recorder's heartRateLoop.
 */
package com.sellarel.mcloud.background.audio;

class StepTwoTask implements Runnable {
    final FetalHeartDevice controller;

    StepTwoTask(FetalHeartDevice controller) {
        this.controller = controller;
    }

    public void run() {
        controller.recorder.heartRateLoop();
    }
}
