/*
 * Manages one GATT connection to a device: it builds command frames, sends them one at a time, and
 * routes the device's replies back to a ConnectCallback. Outgoing commands are turned into 0xA0
 * frames (opcode, length, payload, checksum) or six-byte 0xB0 read frames, then go through
 * enqueueCommand and drainQueue, where the busy flag allows only one write in flight on the
 * single-thread executor. handleCommandReply releases busy through ackCommand or finishCommand,
 * and drives the connect sequence: bind (48), two handshakes (4), hardware version (64), software
 * version (66), then onConnected or onBonded plus config and status reads. handleDataPacket and
 * handleExtPacket rebuild multi-packet frames whose header frame declares the total length.
 * parseFrameLength also answers event and ack frames with direct control writes that bypass the
 * queue.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;

import ble.frame.AttributeLengths;
import ble.frame.FrameParser;
import ble.frame.PropertyLengths;
import cc.norvaria.sdk.ble.utils.AdvParser;
import cc.norvaria.sdk.ble.utils.BleCommand;
import cc.norvaria.sdk.ble.utils.BleUuids;
import cc.norvaria.sdk.ble.utils.ByteUtils;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.PacketUtils;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙GATT 连接管理类
 */
public class BleGattManager extends BleConnection {
    /**
     * Reassembly buffer for the data channel. It is null when no multi-packet frame is in
     * progress; otherwise growBuffer grows it up to frameOffset plus remainingLength bytes.
     */
    byte[] frameBuffer;
    /**
     * Bytes still expected for the current data-channel frame. Any value of 0 or below makes the
     * next packet count as a possible header rather than a continuation.
     */
    int remainingLength = -1;
    int frameOffset = 0;
    DeviceInfo deviceInfo;
    /**
     * Passed to connectGatt in connect, and built with a reference to this manager.
     */
    private BluetoothGattCallback gattCallback = new GattCallback(this);
    /**
     * Set to true after a successful bind reply or a software-version reply during connect.
     * clearConfigured resets it.
     */
    boolean configured;
    private Context context;
    private BluetoothDevice device;
    BluetoothGatt gatt;
    BluetoothGattService primaryService;
    BluetoothGattService secondaryService;
    BluetoothGattService tertiaryService;
    /**
     * When this is non-null, setDeviceName and enterDfu send raw text frames instead of 0xA0
     * command frames. releaseGatt nulls it, which restores the 0xA0 path.
     */
    BluetoothGattCharacteristic nameCharacteristic;
    BluetoothGattCharacteristic indicateCharacteristic;

    BluetoothGattCharacteristic dataCharacteristic;
    BluetoothGattCharacteristic commandCharacteristic;
    BluetoothGattCharacteristic otaCharacteristic;

    /**
     * Tracks the two handshake replies: false before the first reply, true between the first and
     * the second.
     */
    boolean pendingAck = false;

    /**
     * Read and set inside the synchronized enqueueCommand and drainQueue. It is cleared by
     * ackCommand, finishCommand, releaseGatt, release and clearBusy.
     */
    boolean busy = false;      // 是否正在发送
    /**
     * Set by connect in BOND mode. After the bind reply it makes the next step a hardware-version
     * read instead of a handshake. It is cleared after the second successful handshake reply.
     */
    boolean bondRequested = false;
    /**
     * ackCommand compares the opcode bytes in this command's data with each reply, so it must be
     * non-null whenever a recognized write or read reply arrives.
     */
    BleCommand currentCommand;
    /**
     * Set after the second successful handshake reply outside bonding. The next software-version
     * reply then calls onConnected and requests config and status once, then clears it.
     */
    boolean pendingConfig = false;
    byte[] extBuffer;
    ConnectCallback listener;
    BleCommand idleCommand = new BleCommand();
    int sentCount = 0;
    HeartbeatThread heartbeatThread;
    /**
     * Only this flag changes on stop; heartbeatThread keeps its reference, so startHeartbeat never
     * creates a second thread.
     */
    boolean heartbeatStarted = false;
    BluetoothGattCharacteristic configCharacteristic;

    BluetoothGattCharacteristic versionCharacteristic;
    /**
     * Holds BleCommand objects waiting while busy is true. enableNotification adds to it directly
     * without starting a send.
     */
    Queue commandQueue = new ConcurrentLinkedQueue<>();
    int retryCount = 0;

    BluetoothGattCharacteristic statusCharacteristic;

    /**
     * Target of the control acknowledgements from writeControl; while it is null those
     * acknowledgements are not sent.
     */
    BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Same meaning as remainingLength, but for the extension channel handled by handleExtPacket.
     */
    int extRemaining = -1;
    int extOffset = 0;


    /**
     * Only stores the inputs; no connection is opened until connect.
     */
    public BleGattManager(Context ctx, BluetoothDevice device, DeviceInfo deviceInfo, ConnectCallback listener) {
        this.deviceInfo = deviceInfo;
        this.context = ctx;
        this.device = device;
        this.listener = listener;
    }

    /**
     * A single thread runs WriteTask instances one at a time, in submission order. After release
     * shuts it down, execute rejects new tasks with RejectedExecutionException.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void stopHeartbeat() {
        heartbeatStarted = false;
    }

    @Override
    public void connect(CoreConnectManger.ConnectType type) {
        if (type == CoreConnectManger.ConnectType.BOND) {
            bondRequested = true;
        }
        disconnect();
        gatt = device.connectGatt(context, false, gattCallback);
    }

    @Override
    public void setDeviceName(String str) {
        if (nameCharacteristic != null) {

            byte[] head = "NAM".getBytes();
            byte[] content = str.getBytes();
            byte[] frame = new byte[head.length + content.length + 1];

            // 填充帧头
            System.arraycopy(head, 0, frame, 0, head.length);
            // 填充长度字段（body部分长度）

            frame[head.length] = (byte) content.length;  // body部分长度

            // 填充Body部分
            System.arraycopy(content, 0, frame, head.length + 1, content.length);

            // 将命令包存入队列
            BleCommand packet = new BleCommand();
            packet.type = 7;
            packet.data = frame;
            enqueueCommand(packet);

        } else {
            // The device's write reply to opcode 0x14 is acknowledged in handleCommandReply.
            sendCommand2((short) 0x14, str.getBytes());
        }


    }

    @Override
    public void disconnect() {
        // Exceptions are swallowed so that connect can call this unconditionally. It does not call
        // releaseGatt, so no onDisconnected callback comes from here.
        try {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void fetchStatus() {
        requestStatus();
    }

    @Override
    public void fetchConfig() {
        requestConfig();
    }

    @Override
    public void enterDfu() {
        if (nameCharacteristic != null) {
            byte[] bytes = "DFU".getBytes();
            BleCommand packet = new BleCommand();
            packet.type = 7;
            packet.data = bytes;
            enqueueCommand(packet);
        } else {
            sendCommand2((short) 0x21, new byte[]{0x01});
        }


    }

    @Override
    public void setAllSwitches(boolean open) {
        byte[] bytes = new byte[7];
        if (open) {
            for (int i = 0; i < bytes.length; i++) {
                if (i <= 0x02) {
                    bytes[i] = 0x01;
                } else {
                    bytes[i] = 0x00;
                }
            }
        }


        sendCommand2((short) (0x0C), bytes);
    }

    @Override
    public void setOuterSwitches(boolean open) {
        byte[] bytes = new byte[7];
        if (open) {
            bytes[0] = 0x01;
            bytes[2] = 0x01;
        }
        sendCommand2((short) (0x0C), bytes);
    }


    @Override
    public void setSwitchesAlternate(boolean open) {
        byte[] bytes = new byte[7];
        if (open) {
            for (int i = 0; i < bytes.length; i++) {
                if (i <= 0x02) {
                    if (i == 1) {
                        bytes[i] = 0x02;
                    } else {
                        bytes[i] = 0x01;
                    }
                } else {
                    bytes[i] = 0x00;
                }
            }
        } else {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0x00;
            }
        }
        sendCommand2((short) (0x0C), bytes);
    }

    @Override
    public void sendCommand(short icmd, byte[] data) {
        sendCommand2(icmd, data);
    }

    @Override
    public void updateDevice(BluetoothDevice device, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.device = device;
    }

    /**
     * Frame layout: 0xB0, the two bytes from ByteUtils.toBytes(icmd) in reversed array order, the
     * constant 0x01, the status byte, then a checksum. Callers pass
     * AttributeLengths.lengthOf(opcode) as status.
     */
    final void sendSimpleCommand(short icmd, byte status) {
        BleCommand packet = new BleCommand();
        byte[] command = ByteUtils.toBytes(icmd);
        // 构造设备命令帧（简单属性指令）
        byte[] frame = new byte[6];
        frame[0] = (byte) 0xB0;
        frame[1] = command[1];
        frame[2] = command[0];
        frame[3] = 0x01;
        frame[4] = status;
        // The checksum is computed while this last byte is still zero.
        frame[frame.length - 1] = PacketUtils.checksum(frame);

        packet.type = 1;
        packet.data = frame;

        // 将命令包存入队列
        enqueueCommand(packet);
    }

    /**
     * The frame is payload length plus 5 bytes: 0xA0, two opcode bytes in the same order as
     * sendSimpleCommand, one length byte, the payload, and a checksum. For example, a 7-byte
     * switch payload gives a 12-byte frame with 7 at index 3.
     */
    final void sendCommand2(short icmd, byte[] data) {
        byte[] command = ByteUtils.toBytes(icmd);
        BleCommand packet = new BleCommand();
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA0;
        frame[1] = command[1];
        frame[2] = command[0];
        // Only the low 8 bits of the payload length fit in this byte.
        frame[3] = (byte) data.length;
        // 拷贝数据内容
        System.arraycopy(data, 0, frame, 4, data.length);
        // 计算最后一位校验和
        frame[frame.length - 1] = PacketUtils.checksum(frame);
        packet.type = 1;
        packet.data = frame;
        // 将命令包存入队列
        enqueueCommand(packet);
    }

    /**
     * Clears busy without draining the queue, unlike finishCommand, and always returns false.
     */
    static boolean clearBusy(BleGattManager manager, boolean value) {
        manager.busy = false;
        return false;
    }

    /**
     * Resets retryCount without touching busy or the queue, and always returns 0.
     */
    static int clearRetryCount(BleGattManager manager, int value) {
        manager.retryCount = 0;
        return 0;
    }

    /**
     * Uses the same message code, 117, that handleCommandReply uses for a config read reply.
     */
    static void postConfigData(BleGattManager manager, byte[] data) {
        Message message = Message.obtain(null, 117);
        message.obj = data;
        manager.dispatchMessage(message);
    }

    /**
     * Returns without running the command when no connection exists. Otherwise the executor runs
     * it as a WriteTask.
     */
    final void executeCommand(BleCommand cmd) {
        if (gatt == null) {
            return;
        }
        executor.execute(new WriteTask(this, cmd));
    }

    static boolean clearConfigured(BleGattManager manager, boolean value) {
        manager.configured = false;
        return false;
    }

    /**
     * finishCommand runs first, so the queue advances whatever the reply contains. Replies of any
     * length other than 2 or 5 dispatch nothing.
     */
    static void handleVersionReply(BleGattManager manager, byte[] data) {
        manager.finishCommand();
        if (data.length == 2) {
            // "OK"
            if (data[0] == 79 && data[1] == 75) {
                Message message = Message.obtain(null, 118);
                message.obj = data;
                manager.dispatchMessage(message);
                return;
            }
            Message message = Message.obtain(null, 119);
            message.obj = data;
            manager.dispatchMessage(message);
            // For data {0x05, 0x01}, high is 0x0100, and combining it with data[0] gives 261 as
            // bleVn.
            short high = (short) ((short) data[1] << 8);
            short version = (short) (data[0] | high);
            manager.deviceInfo.bleVn = "" + (int) version;
            return;
        }
        // 形如 "x.y.z" 的版本字符串，取最后一位
        if (data.length == 5 && data[2] == 46) {
            Message message = Message.obtain(null, 120);
            message.obj = data;
            manager.dispatchMessage(message);
            // data[4] is parsed as one decimal digit; a non-digit character makes parseInt throw
            // NumberFormatException.
            String version = "" + Integer.parseInt("" + (char) data[4]);
            manager.deviceInfo.bleVn = version;
        }
    }

    /**
     * Synchronized with enqueueCommand, so checking busy and setting it cannot interleave. Nothing
     * is sent while a command is in flight or the queue is empty.
     */
    final synchronized void drainQueue() {
        if (commandQueue.isEmpty() || busy) {
            return;
        }
        busy = true;
        BleCommand cmd = (BleCommand) commandQueue.poll();
        executeCommand(cmd);
    }

    /**
     * Starts at most one thread per manager. Calls after stopHeartbeat do nothing, because the old
     * thread reference is kept.
     */
    static void startHeartbeat(BleGattManager manager) {
        if (manager.heartbeatThread == null) {
            manager.heartbeatStarted = true;
            (manager.heartbeatThread = new HeartbeatThread(manager)).start();
        }
    }

    /**
     * 拼接数据通道的分包，收齐后校验并回调
     */
    static void handleDataPacket(BleGattManager manager, byte[] data) {
        // A short frame that is smaller than the bytes still expected is treated as a new frame.
        // For example, with 40 bytes expected, a 20-byte short frame resets state and then takes
        // the header branch below.
        if (FrameParser.isShortFrame(data) && data.length < manager.remainingLength) {
            manager.resetFrameState();
        }
        if (manager.remainingLength > 0) {
            int length = data.length;
            int remaining;
            // A packet larger than what remains cannot belong to this frame, so the whole frame is
            // dropped.
            if (length > manager.remainingLength) {
                manager.resetFrameState();
                return;
            }
            try {
                // The buffer grows to at least the bytes needed, doubling when it can, capped at
                // the full frame size. For a 100-byte frame sent as 20-byte packets, sizes go 20,
                // 40, 80, 80, 100, ending exactly at the frame length for isValid.
                manager.frameBuffer = growBuffer(manager.frameBuffer, manager.frameOffset + length,
                        manager.frameOffset + manager.remainingLength);
                System.arraycopy(data, 0, manager.frameBuffer, manager.frameOffset, length);
                manager.frameOffset += length;
                remaining = manager.remainingLength - length;
                manager.remainingLength = remaining;
            } catch (ArrayIndexOutOfBoundsException e) {
                manager.resetFrameState();
                return;
            } catch (Exception e) {
                manager.resetFrameState();
                return;
            }
            // A positive remaining count means more packets are needed.
            if (remaining != 0) {
                if (remaining < 0) {
                    manager.resetFrameState();
                }
                return;
            }
            // A complete frame goes to onFrameData if valid, otherwise message 122 is dispatched.
            // State is reset either way, so the next packet is read as a header.
            if (PacketUtils.isValid(manager.frameBuffer)) {
                manager.listener.onFrameData(manager.frameBuffer);
            } else {
                manager.dispatchMessage(Message.obtain(null, 122));
            }
            manager.resetFrameState();
        } else if (PacketUtils.isValid(data)) {
            if (manager.frameBuffer != null) {
                manager.frameBuffer = null;
            }
            int length = manager.parseFrameLength(data);
            manager.remainingLength = length;
            if (length > 0) {
                // The buffer starts empty and growBuffer expands it as packets arrive.
                manager.frameBuffer = new byte[0];
                manager.frameOffset = 0;
            }
        } else {
            // An invalid packet outside an open frame is reported as message 122.
            manager.dispatchMessage(Message.obtain(null, 122));
        }
    }

    final void resetFrameState() {
        remainingLength = -1;
        frameOffset = 0;
        frameBuffer = null;
    }

    /**
     * Callers have already checked that the packet fits in what remains, so limit is at least
     * required and the returned array always has room for the copy.
     */
    private static byte[] growBuffer(byte[] buffer, int required, int limit) {
        if (required <= buffer.length) {
            return buffer;
        }
        int capacity = Math.max(required, buffer.length * 2);
        return Arrays.copyOf(buffer, Math.min(capacity, limit));
    }

    /**
     * 处理设备对读/写命令的应答
     */
    static void handleCommandReply(BleGattManager manager, byte[] data) {
        // Write replies and read replies are handled in separate branches. A reply that matches no
        // known opcode calls finishCommand, so the queue does not stall. Recognized replies call
        // ackCommand, which advances only when the opcode matches currentCommand.
        if (!AdvParser.isReadResponse(data)) {
            if (!AdvParser.isWriteResponse(data)) {
                manager.finishCommand();
                return;
            }
            Message message;
            // A successful write reply for opcode 40 posts data[4] as message 129.
            if (AdvParser.matchesCommand(data, (short) 40)) {
                manager.ackCommand((short) 40);
                if (AdvParser.isFailure(data)) {
                    return;
                }
                message = Message.obtain(null, 129);
                message.obj = data[4];
                manager.dispatchMessage(message);
                return;
            }
            // Reply to the bind sent by sendBind. On success configured becomes true; in bond mode
            // the hardware version (64) is read next, otherwise a handshake is sent.
            if (AdvParser.matchesCommand(data, (short) 48)) {
                manager.ackCommand((short) 48);
                if (AdvParser.isFailure(data)) {
                    return;
                }
                boolean bond = manager.bondRequested;
                manager.configured = true;
                if (bond) {
                    manager.sendSimpleCommand((short) 64, AttributeLengths.lengthOf((short) 64));
                    return;
                }
                manager.sendHandshake();
                return;
            }
            if (AdvParser.matchesCommand(data, (short) 12)) {
                manager.ackCommand((short) 12);
                return;
            }
            // Of the remaining write replies, only 33 and 20 are acknowledged here; 20 also passes
            // the raw reply on as message 118.
            if (!AdvParser.matchesCommand(data, (short) 4)) {
                if (AdvParser.matchesCommand(data, (short) 33)) {
                    manager.ackCommand((short) 33);
                    return;
                }
                if (!AdvParser.matchesCommand(data, (short) 20)) {
                    manager.finishCommand();
                    return;
                }
                manager.ackCommand((short) 20);
                message = Message.obtain(null, 118);
                message.obj = data;
                manager.dispatchMessage(message);
                return;
            }
            manager.ackCommand((short) 4);
            // 握手分两次发送，第一次应答后立即再发一次
            if (!manager.pendingAck) {
                manager.pendingAck = true;
                manager.sendHandshake();
                return;
            }
            // Second handshake reply. Failure stops the sequence. Bond mode clears bondRequested
            // and stops, because bonding already reads versions itself.
            manager.pendingAck = false;
            if (AdvParser.isFailure(data)) {
                return;
            }
            if (manager.bondRequested) {
                manager.bondRequested = false;
                return;
            }
            // The method then continues to requestSwVersion below, and that reply's handler
            // reports onConnected because pendingConfig is set.
            manager.pendingConfig = true;
        } else {
            // Read replies for opcode 40 are only acknowledged.
            if (AdvParser.matchesCommand(data, (short) 40)) {
                manager.ackCommand((short) 40);
                return;
            }
            // Opcode 64 is handled after this else block, because that path must fall through to
            // requestSwVersion.
            if (!AdvParser.matchesCommand(data, (short) 64)) {
                if (AdvParser.matchesCommand(data, (short) 66)) {
                    manager.ackCommand((short) 66);
                    if (AdvParser.isInvalid(data, AttributeLengths.lengthOf((short) 66))) {
                        return;
                    }
                    byte length = AttributeLengths.lengthOf((short) 66);
                    byte[] payload = new byte[length];
                    System.arraycopy(data, 4, payload, 0, length);
                    // Little-endian with the low byte masked. For example, payload {0x10, 0x02}
                    // gives 0x0210, so swVn becomes "528".
                    short version = (short) (payload[1] << 8 | payload[0] & 0xff);
                    manager.deviceInfo.swVn = "" + (int) version;
                    // Outside bonding, a software-version reply reports onConnected only when
                    // pendingConfig is set, so later reads of 66 do not report the connection
                    // again.
                    if (!manager.bondRequested) {
                        if (manager.pendingConfig) {
                            manager.configured = true;
                            manager.listener.onConnected(manager.deviceInfo);
                            manager.pendingConfig = false;
                            manager.requestConfig();
                            manager.requestStatus();
                        }
                        return;
                    }
                    // In bond mode, onBonded is called and then the handshake, config read and
                    // status read are queued in that order.
                    manager.configured = true;
                    manager.listener.onBonded(manager.deviceInfo);
                    manager.sendHandshake();
                    manager.requestConfig();
                    manager.requestStatus();
                } else {
                    if (AdvParser.matchesCommand(data, (short) 57)) {
                        manager.ackCommand((short) 57);
                        if (!AdvParser.isInvalid(data, AttributeLengths.lengthOf((short) 57))) {
                            byte length = AttributeLengths.lengthOf((short) 57);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            // Uses the same message code, 117, as postConfigData.
                            Message message = Message.obtain(null, 117);
                            message.obj = payload;
                            manager.dispatchMessage(message);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 60)) {
                        manager.ackCommand((short) 60);
                        if (!AdvParser.isInvalid(data, AttributeLengths.lengthOf((short) 60))) {
                            byte length = AttributeLengths.lengthOf((short) 60);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onStatus(payload);
                        }
                        return;
                    }
                    // Property reads 20, 33, 34 and 80 to 83 pass their payload, sized by
                    // PropertyLengths, to onAttribute with the opcode.
                    if (AdvParser.matchesCommand(data, (short) 20)) {
                        manager.ackCommand((short) 20);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 20))) {
                            byte length = PropertyLengths.lengthOf((short) 20);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 20, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 33)) {
                        manager.ackCommand((short) 33);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 33))) {
                            byte length = PropertyLengths.lengthOf((short) 33);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 33, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 20)) {
                        manager.ackCommand((short) 20);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 20))) {
                            byte length = PropertyLengths.lengthOf((short) 20);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 20, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 34)) {
                        manager.ackCommand((short) 34);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 34))) {
                            byte length = PropertyLengths.lengthOf((short) 34);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 34, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 80)) {
                        manager.ackCommand((short) 80);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 80))) {
                            byte length = PropertyLengths.lengthOf((short) 80);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 80, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 81)) {
                        manager.ackCommand((short) 81);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 81))) {
                            byte length = PropertyLengths.lengthOf((short) 81);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 81, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 82)) {
                        manager.ackCommand((short) 82);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 82))) {
                            byte length = PropertyLengths.lengthOf((short) 82);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 82, payload);
                        }
                        return;
                    }
                    if (AdvParser.matchesCommand(data, (short) 83)) {
                        manager.ackCommand((short) 83);
                        if (!AdvParser.isInvalid(data, PropertyLengths.lengthOf((short) 83))) {
                            byte length = PropertyLengths.lengthOf((short) 83);
                            byte[] payload = new byte[length];
                            System.arraycopy(data, 4, payload, 0, length);
                            manager.listener.onAttribute((short) 83, payload);
                        }
                        return;
                    }
                    // An unrecognized read reply still releases the current command.
                    manager.finishCommand();
                }
                // Returning here keeps non-64 read replies from triggering another
                // software-version read.
                return;
            }
            manager.ackCommand((short) 64);
            if (AdvParser.isInvalid(data, AttributeLengths.lengthOf((short) 64))) {
                return;
            }
            byte length = AttributeLengths.lengthOf((short) 64);
            byte[] payload = new byte[length];
            System.arraycopy(data, 4, payload, 0, length);
            // For payload {0x03, 0x01} this gives 259, stored as hwVn.
            short version = (short) ((short) ((short) payload[1] << 8) | payload[0]);
            manager.deviceInfo.hwVn = "" + (int) version;
        }
        // Reached from only two paths: a valid 64 read reply, and the second successful handshake
        // reply outside bonding.
        manager.requestSwVersion();
    }

    /**
     * Releases the current command unconditionally, unlike ackCommand, which first checks the
     * opcode.
     */
    final void finishCommand() {
        busy = false;
        retryCount = 0;
        drainQueue();
    }


    final void requestSwVersion() {
        // The status byte of each read request is the attribute length that AttributeLengths
        // expects in the reply.
        sendSimpleCommand((short) 0x42, AttributeLengths.lengthOf((short) 0x42));
    }

    final void requestConfig() {
        sendSimpleCommand((short) 0x39, AttributeLengths.lengthOf((short) 0x39));
    }

    final void requestStatus() {
        sendSimpleCommand((short) 0x3C, AttributeLengths.lengthOf((short) 0x3C));
    }

    /**
     * Requires gatt to be non-null, since close is called on it first. Nulling every
     * characteristic makes checks such as nameCharacteristic != null fall back to the 0xA0 path.
     */
    static void releaseGatt(BleGattManager manager) {
        manager.gatt.close();
        manager.gatt = null;
        manager.listener.onDisconnected();
        manager.commandQueue.clear();
        manager.busy = false;
        manager.stopHeartbeat();
        manager.primaryService = null;
        manager.secondaryService = null;
        manager.tertiaryService = null;
        manager.indicateCharacteristic = null;
        manager.dataCharacteristic = null;
        manager.commandCharacteristic = null;
        manager.nameCharacteristic = null;
        manager.configCharacteristic = null;
        manager.otaCharacteristic = null;
        manager.writeCharacteristic = null;
        manager.versionCharacteristic = null;
        manager.statusCharacteristic = null;
    }

    final void sendHandshake() {
        sendCommand2((short) 0x04, AdvParser.handshakePayload());
    }

    /**
     * Only header frames yield a length, read little-endian from bytes 2 to 5. For example, bytes
     * 0x40, 0, 0, 0 give 64. Time and ack frames are handled here for their side effects and
     * return -1, so reassembly never starts for them.
     */
    final int parseFrameLength(byte[] data8) {
        if (!FrameParser.isShortFrame(data8) && !FrameParser.isLongFrame(data8)) {
            return -1;
        }
        if (FrameParser.isHeaderFrame(data8)) {
            int length = (data8[2] & 0xFF);
            length |= (data8[3] & 0xFF) << 8;
            length |= (data8[4] & 0xFF) << 16;
            length |= (data8[5] & 0xFF) << 24;
            return length;
        }
        if (FrameParser.isTimeFrame(data8)) {
            // Event frames are acknowledged with control byte 0xEF, and status frames with 0xEE
            // further down. Only code is put on the wire; header and last are ignored by
            // writeControl.
            writeControl((byte) 0xD0, (byte) 0xEF, (byte) 0x00);

            listener.onEventFrame(data8);
            return -1;
        }
        if (!FrameParser.isAckFrame(data8)) {
            return -1;
        }
        // The flag sits at byte 2 and the command byte at byte 3, and 15 bytes are copied from
        // byte 4. The frame must therefore be at least 19 bytes long.
        byte flag = data8[2];
        byte command = data8[3];

        byte[] status = new byte[]{data8[3]};
        byte[] bytes = new byte[15];
        System.arraycopy(data8, 4, bytes, 0, 15);

        // With flag 1, the command byte goes to onStatus. Then bytes[1] to bytes[3] are each
        // compared with two fixed values and mapped to 1 or 2, or 0 for no match. The mapping
        // happens only when bytes[0] matches its value; otherwise all four flags stay 0.
        if (flag == 1) {
            listener.onStatus(status);
            byte[] data = new byte[4];
            if (bytes[0] == 0x47) {
                data[0] = 0x01;
                if (bytes[1] == 0x4d) {
                    data[1] = 0x01;
                } else if (bytes[1] == 0x46) {
                    data[1] = 0x2;
                }
                if (bytes[2] == 0x53) {
                    data[2] = 0x01;
                } else if (bytes[2] == 0x54) {
                    data[2] = 0x2;
                }
                if (bytes[3] == 0x41) {
                    data[3] = 0x01;
                } else if (bytes[3] == 0x53) {
                    data[3] = 0x2;
                }
            }
            listener.onDeviceFlags(data);
        } else if (flag == 4) {
            if (command != 0x00) {
                dispatchMessage(Message.obtain(null, 115));
            }
        }
        // Ack frames are acknowledged with control code 0xEE whatever their flag.
        writeControl((byte) 0xD0, (byte) 0xEE, (byte) 0x00);


        return -1;
    }

    /**
     * The control frame is 4 bytes: 0xD0, the code, 0, and a checksum.
     */
    private void writeControl(byte header, byte code, byte last) {
        byte[] control = new byte[4];
        control[0] = (byte) 0xD0;
        control[1] = code;
        control[2] = (byte) 0;
        control[3] = PacketUtils.checksum(control);
        if (writeCharacteristic != null) {
            // Without a response, control acks do not wait for a GATT write callback and do not
            // pass through the command queue.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic.setValue(control);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Calls the listener directly, so handlers run on whichever thread delivered the reply.
     */
    final void dispatchMessage(Message message) {
        listener.handleMessage(message);
    }

    /**
     * A bind is sent only when the serial is at least 10 bytes; a shorter serial sends nothing, so
     * no bind reply arrives.
     */
    static void sendBind(BleGattManager manager) {
        byte[] bytes = manager.deviceInfo.sn.getBytes();
        if (bytes.length >= 10) {
            manager.sendCommand2((short) 48, AdvParser.bindPayload(bytes));
        }
    }

    /**
     * Turns on local notification and queues the descriptor write as type 5. Because it adds to
     * commandQueue without setting busy, the write goes out only when enqueueCommand or drainQueue
     * next takes from the queue. The characteristic must have a client configuration descriptor,
     * or setValue is called on null.
     */
    static void enableNotification(BleGattManager manager, boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BleCommand packet = new BleCommand();
            packet.type = 5;
            packet.descriptor = descriptor;
            manager.commandQueue.add(packet);
        }
    }

    /**
     * 拼接扩展通道的分包，收齐且校验通过后发消息
     */
    static void handleExtPacket(BleGattManager manager, byte[] data) {
        // Works like handleDataPacket, but with two differences: there is no short-frame restart,
        // and invalid packets outside a frame are dropped silently. A complete valid frame is
        // dispatched as message 123.
        if (manager.extRemaining > 0) {
            int length = data.length;
            int remaining;
            if (length > manager.extRemaining) {
                manager.extRemaining = -1;
                manager.extOffset = 0;
                manager.extBuffer = null;
                return;
            }
            try {
                manager.extBuffer = growBuffer(manager.extBuffer, manager.extOffset + length,
                        manager.extOffset + manager.extRemaining);
                System.arraycopy(data, 0, manager.extBuffer, manager.extOffset, length);
                manager.extOffset += length;
                remaining = manager.extRemaining - length;
                manager.extRemaining = remaining;
            } catch (Exception e) {
                manager.extRemaining = -1;
                manager.extOffset = 0;
                manager.extBuffer = null;
                return;
            }
            if (remaining != 0) {
                if (remaining < 0) {
                    manager.extRemaining = -1;
                    manager.extOffset = 0;
                    manager.extBuffer = null;
                }
                return;
            }
            if (PacketUtils.isValid(manager.extBuffer)) {
                Message message = Message.obtain(null, 123);
                message.obj = manager.extBuffer;
                manager.dispatchMessage(message);
            }
            manager.extRemaining = -1;
            manager.extOffset = 0;
            manager.extBuffer = null;
        } else if (PacketUtils.isValid(data)) {
            if (manager.extBuffer != null) {
                manager.extBuffer = null;
            }
            int length = manager.parseFrameLength(data);
            manager.extRemaining = length;
            if (length > 0) {
                manager.extBuffer = new byte[0];
                manager.extOffset = 0;
            }
        }
    }

    /**
     * The queue stays first in, first out. For example, if enableNotification left [A] while idle,
     * enqueueing B sends A and leaves [B].
     */
    private synchronized void enqueueCommand(BleCommand cmd) {
        if (busy) {
            commandQueue.add(cmd);
        } else if (commandQueue.isEmpty()) {
            busy = true;
            executeCommand(cmd);
        } else {
            busy = true;
            BleCommand next = (BleCommand) commandQueue.poll();
            executeCommand(next);
            commandQueue.add(cmd);
        }
    }

    /**
     * 收到命令确认帧 -> 检查是否匹配当前命令 -> 向队列发下一条指令
     */
    final void ackCommand(short opcode) {
        byte[] packet = this.currentCommand.data;
        byte[] ref = ByteUtils.toBytes(opcode);
        boolean matched = (packet[2] == ref[1] && packet[3] == ref[0]) ||
                (packet[1] == ref[1] && packet[2] == ref[0]);
        if (matched) {
            busy = false;
            retryCount = 0;
            drainQueue();
        }
    }

    @Override
    public void update(BluetoothDevice device, DeviceInfo deviceInfo) {
        updateDevice(device, deviceInfo);
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    protected void release() {
        stopHeartbeat();
        commandQueue.clear();
        busy = false;
        executor.shutdown();
    }

    @Override
    public void writeSn(String sn) {
        deviceInfo.sn = sn;
        sendBind(this);
    }

    @Override
    protected void startScan() {
        connect(CoreConnectManger.ConnectType.CONNECT);
    }

    @Override
    protected void stopScan() {
        disconnect();
    }

    @Override
    public void pause() {
        stopHeartbeat();
    }

    @Override
    public void setEnabled(boolean bool) {
        setAllSwitches(bool);
    }

    @Override
    public void setNotify(boolean bool) {
        setOuterSwitches(bool);
    }

    @Override
    public void setIndicate(boolean bool) {
        setSwitchesAlternate(bool);
    }
}
