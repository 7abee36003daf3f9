/*
 * Sends framed packets one at a time on a dedicated handler thread. For each request it waits for
 * phase 0, marks phase 2, writes the encoded packet and awaits the condition that ReceiveThread
 * signals on a reply. It makes up to three writes before reporting onSent.
 */
package com.garmetor.wristband.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

class PacketSender {

    private DataTransceiver owner;
    private HandlerThread handlerThread;
    private SendHandler handler;

    /**
     * Number for the next data packet. It is 1 after each ready and advances after an ack or after
     * three writes without one.
     */
    private int sequence;

    PacketSender(DataTransceiver owner) {
        this.owner = owner;

        handlerThread = new HandlerThread("Sender Thread");
        handlerThread.start();

        handler = new SendHandler(handlerThread.getLooper());
    }


    public void resetRetries() {
        synchronized (this) {
            this.sequence = 1;
        }
    }

    /**
     * Returns only whether the request was queued on the handler.
     */
    public boolean send(byte[] data) {
        Message msg = handler.obtainMessage(SendHandler.MSG_SEND_DATA);
        msg.obj = data;

        return handler.sendMessage(msg);
    }

    public void onQueueReady() {


    }

    private class SendHandler extends Handler {

        static final int MSG_SEND_DATA = 0x00;
        static final int MSG_SEND_STRING = 0x01;
        static final int MSG_SEND_CONTROL = 0x02;

        private SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DATA:
                    byte[] data = (byte[]) msg.obj;

                    owner.lock.lock();
                    try {
                        int sequence;

                        synchronized (this) {
                            sequence = PacketSender.this.sequence;
                        }

                        // wait until no packet is being sent or received
                        while (owner.phase != 0) {
                            // Also polls every 500 ms besides waking on signals, because
                            // ReceiveThread sets phase back to 0 without signalling. await
                            // releases the lock so the receiver can work in the meantime.
                            owner.condition.await(500, TimeUnit.MILLISECONDS);
                        }

                        owner.phase = 2;

                        byte[] txBuffer = PacketCodec.createDataPacket(data, sequence);

                        owner.ackReceived = false;
                        // An ack on the first write leaves sendCount at 1 and the number advances.
                        // Three timeouts or rejections reach 3, and it also advances. A failed
                        // write sets 3 then 4, which ends the loop without advancing, so the next
                        // packet reuses the same number.
                        int sendCount = 0;
                        do {
                            if (owner.connector.sendData(txBuffer)) {
                                owner.condition.await(5000, TimeUnit.MILLISECONDS);
                            } else sendCount = 3;

                            sendCount++;
                        } while (!owner.ackReceived && sendCount < 3);

                        owner.phase = 0;
                        owner.userCallback.onSent(owner.ackReceived, data);

                        if (owner.ackReceived || sendCount == 3) {
                            synchronized (this) {
                                PacketSender.this.sequence++;
                            }
                        }

                    } catch (Throwable th) {
                        th.printStackTrace();
                        // Phase is still 2 only when the failure came before the normal reset, so
                        // a throw from onSent itself does not produce a second onSent.
                        if (owner.phase == 2) {
                            owner.phase = 0;
                            try {
                                owner.userCallback.onSent(false, data);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    owner.lock.unlock();
                    break;
                case MSG_SEND_STRING:
                    owner.connector.sendString((String) msg.obj);
                    break;
                case MSG_SEND_CONTROL:
                    owner.connector.requestInfo();
                    break;
            }
        }
    }

}
