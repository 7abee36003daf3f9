/*
 * Opens a classic Bluetooth serial link on a background thread, then reads its input stream and
 * passes each whole frame to the listener. connect starts the thread, which connects the socket
 * and then reads until the stream ends or the socket closes. disconnect clears readThread and
 * closes the socket; that ends a blocking connect() or read(), and the thread then reports a
 * failure or a disconnection. The fields socket, out, connected and readThread are shared between
 * that thread and callers, and are changed under the connector's monitor.
 */
package com.cyrevo.sdk.bt.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * RFCOMM (serial port profile) link to the classic scale ("cyrevo hs 02"). The stream is cut into
 * frames by the length in byte 1 of each frame.
 */
public class SppBluetoothConnector extends BluetoothConnector {
    /**
     * The standard serial port profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private OutputStream out;
    /**
     * The thread of the current attempt; a running thread compares itself with this field to learn
     * whether it was cancelled.
     */
    private Thread readThread;

    public SppBluetoothConnector(InnerBTListener listener) {
        super(listener);
    }

    @Override
    public void connect(final String address, final boolean insecure) {
        this.address = address;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.connectFailed(hardName, address);
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        hardName = device.getName() == null ? "" : device.getName();
        listener.connectStart(hardName, address);
        readThread = new Thread("spp-" + address) {
            @Override
            public void run() {
                listener.connecting(hardName, address);
                BluetoothSocket s;
                InputStream in;
                try {
                    adapter.cancelDiscovery();
                    s = insecure ? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // held in the field while connecting, so disconnect() can close it and end connect()
                    synchronized (SppBluetoothConnector.this) {
                        // If disconnect() ran, or a newer connect replaced the thread, before the
                        // socket was stored, this socket is closed unused and the attempt fails.
                        if (readThread != this) {
                            s.close();
                            throw new IOException("disconnected");
                        }
                        socket = s;
                    }
                    s.connect();
                    in = s.getInputStream();
                    synchronized (SppBluetoothConnector.this) {
                        // disconnect() during s.connect() closes the socket and nulls the field,
                        // so a mismatch means the attempt was cancelled; out and connected then
                        // stay unset.
                        if (socket != s) {
                            throw new IOException("disconnected");
                        }
                        out = s.getOutputStream();
                        connected = true;
                    }
                } catch (IOException e) {
                    // On failure the thread ends here, so the listener gets connectFailed but
                    // never disconnected.
                    closeSocket();
                    listener.connectFailed(hardName, address);
                    return;
                }
                listener.connectSuccess(hardName, address);
                listener.readWriteStatus(true, true);
                readFrames(in);
                // Read before closeSocket() resets it. It is false when disconnect() already ran,
                // so the final read/write status is sent only when the device or a read error
                // ended the link.
                boolean wasConnected = connected;
                closeSocket();
                if (wasConnected) {
                    listener.readWriteStatus(false, false);
                }
                listener.disconnected(hardName, address);
            }
        };
        readThread.start();
    }

    private void readFrames(InputStream in) {
        byte[] pending = new byte[0];
        byte[] buf = new byte[256];
        try {
            int n;
            // The loop ends when read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                byte[] joined = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buf, 0, joined, pending.length, n);
                pending = joined;
                while (pending.length >= 2) {
                    // Byte 1 holds the length of the whole frame, header included. For example, 55
                    // 06 04 00 00 00 gives 6, so six bytes are passed on. A value of 02 is dropped
                    // one byte at a time until a plausible start is found.
                    int len = pending[1] & 0xFF;
                    if (len < 4) {
                        // not a frame start, drop one byte
                        pending = Arrays.copyOfRange(pending, 1, pending.length);
                        continue;
                    }
                    // A partial frame stays in pending and is completed by later reads.
                    if (pending.length < len) {
                        break;
                    }
                    listener.notificationData(hardName, Arrays.copyOf(pending, len));
                    pending = Arrays.copyOfRange(pending, len, pending.length);
                }
            }
        } catch (IOException e) {
            // socket closed
        }
    }

    @Override
    public synchronized void disconnect() {
        readThread = null;
        closeSocket();
    }

    private synchronized void closeSocket() {
        connected = false;
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    @Override
    public synchronized boolean write(byte[] buffer) {
        // This returns false before connect() has finished or after the link closed; the listener
        // is not told.
        if (!connected || out == null) {
            return false;
        }
        try {
            out.write(buffer);
            out.flush();
            listener.writeDataSuccess(hardName, buffer);
            return true;
        } catch (IOException e) {
            listener.writeDateFailed(hardName, buffer);
            return false;
        }
    }
}
