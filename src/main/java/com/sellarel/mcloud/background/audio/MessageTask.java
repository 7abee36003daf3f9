/*
 * Runnable that, when run, passes its stored message to the controller recorder's start3.
 */
package com.sellarel.mcloud.background.audio;

class MessageTask implements Runnable {
    final FetalHeartDevice controller;
    private final String message;

    MessageTask(FetalHeartDevice controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    public void run() {
        controller.recorder.start3(message);
    }
}
