/*
 * Consumes notification frames on its own thread, started by the constructor, from a queue of at
 * most 100. While the sender is in phase 2, each frame is decoded with the shared codec as the
 * reply to its packet. Otherwise frames are assembled into incoming packets, acknowledged with
 * control packets, and new payloads are handed to onRawReceived. Decoding and phase changes happen
 * under the owner's lock.
 */
package com.garmetor.wristband.transfer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

class ReceiveThread extends Thread {

    private DataTransceiver owner;
    private ArrayBlockingQueue<byte[]> queue;

    /**
     * Number of the last packet delivered; set to -1 after each ready so a number from the
     * previous connection is not taken as a duplicate.
     */
    private int sequence;
    private boolean running;

    ReceiveThread(DataTransceiver owner) {
        super();
        this.owner = owner;
        queue = new ArrayBlockingQueue<>(100);
        running = true;
        start();
    }

    public void resetSequence() {
        synchronized (this) {
            this.sequence = -1;
        }
    }

    private void setPhase(int phase) {
        owner.lock.lock();
        try {
            owner.phase = phase;
        } finally {
            owner.lock.unlock();
        }
    }

    private int getPhase() {
        owner.lock.lock();
        try {
            return owner.phase;
        } finally {
            owner.lock.unlock();
        }
    }

    /**
     * Control packets carry the codec's current number and are written directly, without retries
     * or waiting for a reply; a null packet is skipped.
     */
    private void sendControl(boolean isError) {

        byte[] ctrlPack = PacketCodec.createControlPacket(isError, owner.codec.getSequence());

        if (ctrlPack == null) return;

        owner.connector.sendData(ctrlPack);
    }

    /**
     * put blocks the calling callback thread while 100 frames are waiting; null frames are
     * refused.
     */
    public boolean enqueue(byte[] data) {
        if (data == null) return false;
        boolean result = false;
        try {
            queue.put(data);
            result = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onSendComplete() {

    }

    @Override
    public void run() {

        while (running) {

            byte[] data = null;
            int phase = getPhase();
            try {
                // While a packet is half received, 10 s without a frame abandons it: phase returns
                // to 0 and an error control packet is sent.
                if (phase == 1) {
                    data = queue.poll(10000, TimeUnit.MILLISECONDS);
                } else {
                    data = queue.take();
                }

                if (data == null) {
                    // receive timed out
                    setPhase(0);
                    sendControl(true);
                    continue;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (data == null || data.length == 0) continue;

            int state;

            owner.lock.lock();
            try {

                phase = owner.phase;

                if (phase == 0 || phase == 1) {
                    handleFrame(data);
                } else if (phase == 2) {
                    // reply to a packet being sent
                    state = owner.codec.decode(data);
                    // State 2 marks the sender's packet acknowledged, and state 1 wakes the sender
                    // unacknowledged so it writes again at once. 257 is ignored, and any other
                    // state is answered with an error control packet.
                    switch (state) {
                        case 1:
                            owner.ackReceived = false;
                            owner.condition.signalAll();
                            break;
                        case 2:
                            owner.ackReceived = true;
                            owner.condition.signalAll();
                            break;
                        case 257:
                            break;
                        default:
                            sendControl(true);
                            break;
                    }
                }

            } catch (Throwable error) {
                error.printStackTrace();
            }
            owner.lock.unlock();
        }

    }

    @SuppressWarnings("all")
    private void handleFrame(byte[] data) {
        int state;

        // Phase 0 starts a new packet with decode. In phase 1, later frames continue it with
        // decodeNext until a state below returns phase to 0; states not listed leave phase 1 in
        // place.
        if (owner.phase == 0) {
            owner.phase = 1;
            state = owner.codec.decode(data);
        } else {
            state = owner.codec.decodeNext(data);
        }

        switch (state) {
            case 0:
                // a packet with the last handled sequence is acknowledged again
                if (owner.codec.getSequence() == sequence) {
                    owner.phase = 0;
                    sendControl(false);
                }
                break;
            case 1:
            case 2:
                owner.phase = 0;
                break;
            case 3:
                // For a new number, the payload is copied to an exact-length array and
                // acknowledged before delivery; a repeated number is only acknowledged again.
                if (owner.codec.getSequence() != sequence) {
                    sequence = owner.codec.getSequence();
                    int packetLength = owner.codec.getPayloadLength();
                    byte[] packet = new byte[packetLength];
                    System.arraycopy(owner.codec.getPayload(), 0, packet, 0, packetLength);

                    owner.phase = 0;
                    sendControl(false);

                    owner.userCallback.onRawReceived(packet);
                } else {
                    owner.phase = 0;
                    sendControl(false);
                }
                break;
            case 256:
            case 258:
                owner.phase = 0;
                sendControl(true);
                break;
            case 257:
                owner.phase = 0;
                break;
        }
    }
}
