/*
 * Runnable whose run calls the controller recorder's waveLoop.
 */
package com.sellarel.mcloud.background.audio;

class StepThreeTask implements Runnable {
    final FetalHeartDevice controller;

    StepThreeTask(FetalHeartDevice controller) {
        this.controller = controller;
    }

    public void run() {
        controller.recorder.waveLoop();
    }
}
