/*
 * Drives a device connection over UDP. The shared LinkEngine sends the device serial to the host
 * and port read from NetworkConfig, and the shared UdpTransport listens for replies, which
 * ResponseParser turns into a device id for the callback. connect needs the engine already set by
 * init, and acts only once connectDevice has stored a context and a serial. started keeps the
 * engine from being started twice until disconnect resets it.
 */
package device.connect;

import android.content.Context;
import android.text.TextUtils;

import core.link.config.NetworkConfig;
import core.link.engine.LinkEngine;
import core.transport.PacketListener;
import core.transport.UdpTransport;
import device.callback.DeviceConnectCallback;

import java.net.DatagramPacket;
import java.util.Objects;

public final class DeviceConnectionTask {
    private boolean started;
    private Context context;
    private String deviceId;
    private DeviceConnectCallback callback;
    private LinkEngine engine;
    private UdpTransport transport;

    // Starts the engine only once until the next disconnect.
    private void finishTask() {
        if (!started) {
            engine.start(2);
            started = true;
        }
    }

    public void connect() {
        // engine is set only by init, so calling connect on a fresh task throws
        // NullPointerException with this message.
        Objects.requireNonNull(engine, "the HiPeeDeviceConnectionTask must be init first!");
        if (context != null && !TextUtils.isEmpty(deviceId) && engine.isAvailable()) {
            // init runs again here, fetching the singletons anew and opening the transport before
            // the serial is sent and the listener is attached.
            init();
            connectDevice(deviceId, context);
            // Re-attaches a listener for the callback stored earlier; with a null callback none is
            // added.
            setCallback(callback);
            finishTask();
        }
        else {
            // The engine is started even when the connection preconditions fail.
            finishTask();
        }
    }

    public void init() {
        engine = LinkEngine.getInstance();
        transport = UdpTransport.getInstance();
        // setCallback does nothing while transport is null, so this must run before a listener can
        // be attached.
        transport.open();
    }

    public void connectDevice(String serial, Context context) {
        this.context = context;
        this.deviceId = serial;
        NetworkConfig networkConfig = new NetworkConfig(context);
        // The send is skipped while engine is null.
        sendDeviceInfo(networkConfig.getHost(), networkConfig.getPort(), serial, context);
    }

    public void sendDeviceInfo(String ip, String port, String serial,
                               Context context) {
        if (engine != null) {
            engine.connect(ip, port, serial, false, context);
        }
    }

    public void disconnect() {
        // The transport is closed and the engine stopped only when both exist and the engine
        // reports it is not available.
        if (transport == null || engine == null || engine.isAvailable()) {
            return;
        }
        transport.close();
        engine.stop();
        // Clearing started lets the next connect start the engine again.
        started = false;
    }

    public void setCallback(final DeviceConnectCallback callback) {
        this.callback = callback;

        if (callback == null) {
            return;
        }

        if (transport == null) {
            return;
        }

        final ResponseParser parser = ResponseParser.getInstance();


        PacketListener receiveListener = new PacketListener() {
            @Override
            public void onPacket(DatagramPacket packet) {
                String strIp = packet.getAddress().toString().substring(1);
                String.format("connecting response:%s", strIp);

                int len = packet.getLength();
                String.format("connecting   size:%d", len);
                // The parser is a shared singleton, and getDeviceId reads the fields set here, so
                // this call must come right before it.
                parser.setData(packet.getData(), len);
                String deviceId = parser.getDeviceId();
                String.format("connecting deviceId:%s", deviceId);
                // Packets that yield no id are ignored, so onReceiveSuccess only ever gets a
                // non-empty id.
                if (!TextUtils.isEmpty(deviceId)) {
                    callback.onReceiveSuccess(deviceId);
                }
            }

            @Override
            public void onError(Exception bindFailureCause) {
                callback.onFailure();
            }
        };

        transport.setListener(receiveListener);
        // Starts receiving into a fresh 100-byte buffer with the listener that was just set.
        transport.receive(new byte[100], receiveListener);
    }
}
