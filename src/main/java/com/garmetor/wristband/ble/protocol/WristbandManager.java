/*
 * Drives a wristband through a DataTransceiver. Outgoing calls wrap a key and payload in a
 * PacketItem, frame it into a Packet with a command id, and send it. The shared TransferCallback
 * turns connector events into WristbandListener calls. Every item of a received or sent packet,
 * and every connection, error or notify event, is first offered to the CommandHandlers in the
 * order they were added. Only what no handler claims reaches the built-in dispatch.
 */
package com.garmetor.wristband.ble.protocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.DefaultBytes;
import com.garmetor.wristband.transfer.DataTransceiver;
import com.garmetor.wristband.transfer.TransferCallback;
import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandEvent;
import com.garmetor.wristband.model.BandInfo;
import com.garmetor.wristband.model.config.DeviceSettings;
import com.garmetor.wristband.model.config.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WristbandManager {

    private Context context;
    private WristbandListener listener;
    private DataTransceiver connector;
    /**
     * Handlers are kept in insertion order, and the first to return true for an event wins, so
     * earlier additions take priority.
     */
    private List<CommandHandler> handlers;
    /** The last device description the band sent, for the feature checks. */
    private volatile BandDevice bandDevice;

    public WristbandManager(Context context, WristbandListener listener) {
        this.context = context;
        this.listener = listener;
        // connectorCallback is a field initializer, so Java assigns it before this constructor
        // body runs and the connector never receives null here.
        this.connector = new DataTransceiver(context, connectorCallback);
        this.handlers = new ArrayList<>();
    }

    private TransferCallback connectorCallback = new TransferCallback() {

        @Override
        public void onDataReceived(byte[] data) {
            listener.onRawData(data);
        }

        // Each handler's onValue gets the step, and the first to return true absorbs the error. If
        // none does, the listener is told the band disconnected.
        @Override
        public void onError(int step) {
            for (CommandHandler handler : handlers) {
                if (handler.onValue(step)) {
                    return;
                }
            }

            listener.onDisconnected();
        }

        // Any handler reporting busy suppresses listener.onConnected for this ready event. Nothing
        // here defers or repeats it later.
        @Override
        public void onReady() {
            for (CommandHandler handler : handlers) {
                if (handler.isBusy()) {
                    return;
                }
            }

            listener.onConnected();
        }

        @Override
        public void onInfoRead(String message) {
        }

        // Frames shorter than two bytes are dropped silently. Otherwise each item is handled on
        // its own, so one packet can raise several listener calls.
        @Override
        public void onRawReceived(byte[] data) {
            Packet packet = Packet.parse(data);
            if (packet == null) {
                return;
            }

            for (PacketItem item : packet.getItems()) {
                // The cache is refreshed before handlers see the item, so the feature checks stay
                // current even when a handler claims it. A payload that BandDevice.parse rejects
                // keeps the previous value.
                if (packet.getCmdId() == 0x02 && item.getKey() == 0x1F) {
                    BandDevice reported = BandDevice.parse(item.getPayload());
                    if (reported != null) {
                        bandDevice = reported;
                    }
                }
                if (dispatchToHandlers(packet, item)) {
                    continue;
                }

                byte cmdId = packet.getCmdId();
                byte key = item.getKey();
                byte[] payload = item.getPayload();
                // A first byte of 0x00 means success; otherwise the second byte is the error.
                // Payloads shorter than two bytes report failure with error 0.
                if (cmdId == 0x01) {
                    if (key == 0x02) {

                        boolean success = false;
                        byte errorCode = 0x00;
                        if (payload != null && payload.length >= 2) {
                            success = payload[0] == 0x00;
                            if (!success) {
                                errorCode = payload[1];
                            }
                        }
                        // errorCode is a byte widened to int with its sign, so 0x80 arrives as
                        // -128.
                        listener.onResult(success, errorCode);
                    }

                } else if (cmdId == 0x02) {
                    if (key == 0x04) {
                        // parseRecords returns null when the payload is not a non-empty multiple
                        // of five bytes, and that null is passed to the listener unchanged.
                        listener.onRecordsReceived(RecordParser.parseRecords(payload));
                    } else if (key == 0x09) {
                        listener.onStatusReceived(new Status(payload));
                    } else if (key == 0x12) {
                        listener.onEventReceived(BandEvent.parse(payload));
                    } else if (key == 0x15) {
                        int mainVersion = 0;
                        int subVersion = 0;
                        if (payload != null && payload.length >= 2) {
                            mainVersion = payload[0] & 0xFF;
                            subVersion = payload[1] & 0xFF;
                        }
                        listener.onVersionReceived(mainVersion, subVersion);
                    } else if (key == 0x1F) {
                        // Unlike the cache update above, this forwards the result of
                        // BandDevice.parse even when it is null.
                        BandDevice device = BandDevice.parse(payload);
                        listener.onDeviceReceived(device);
                    } else if (key == 0x2A) {
                        listener.onSettingsConfirmed();
                    }
                }
                else if (cmdId == 0x04) {
                    if (key == 0x20) {
                        listener.onRemoteEvent();
                    }
                }
                else if (cmdId == 0x05) {
                    if (key == 0x15) {
                        // The values are payload bytes 6 to 10, read unsigned and passed in that
                        // order. Payloads shorter than 11 bytes raise no call.
                        int[] values = CommandBuilder.parseFiveValues(payload);
                        if (values != null && values.length == 5) {
                            listener.onDataSummary(values[0], values[1], values[2], values[3], values[4]);
                        }
                    } else if (key == 0x01) {
                        listener.onControlConfirmed();
                    }
                }
                else if (cmdId == 0x07) {
                    // Command 0x05 key 0x01 and command 0x07 key 0x01 both end in
                    // onControlConfirmed.
                    if (key == 0x01) {
                        listener.onControlConfirmed();
                    }
                }
            }
        }

        // Notify-state changes go to the handlers' onSwitch first; onNotifyChanged runs only when
        // no handler claims them.
        @Override
        public void onDisconnected(boolean hasDeviceNotify, boolean hasAppNotify) {
            for (CommandHandler handler : handlers) {
                if (handler.onSwitch(hasDeviceNotify, hasAppNotify)) {
                    return;
                }
            }
            listener.onNotifyChanged(hasDeviceNotify, hasAppNotify);
        }

        // Receives the bytes the connector reports as sent. Each item no handler claims through
        // onStatusPacket is mapped from command id and key to a status code for onCommandStatus.
        @Override
        public void onSent(boolean hasMore, byte[] data) {
            Packet packet = Packet.parse(data);
            if (packet == null) {
                return;
            }

            for (PacketItem item : packet.getItems()) {
                if (dispatchStatusToHandlers(hasMore, packet, item)) {
                    continue;
                }

                byte cmdId = packet.getCmdId();
                byte key = item.getKey();
                // A code of 0 means no mapping, and such items are not reported. For example,
                // command 0x02 key 0x08 becomes 0x04, while command 0x02 key 0x05 stays 0. Every
                // key under command 0x04 maps to 0x17.
                int statusCode = 0;
                if (cmdId == 0x01) {
                    if (key == 0x01) {
                        statusCode = 0x01;
                    }
                } else if (cmdId == 0x02) {
                    if (key == 0x02) {
                        statusCode = 0x02;
                    } else if (key == 0x03) {
                        statusCode = 0x03;
                    } else if (key == 0x08) {
                        statusCode = 0x04;
                    } else if (key == 0x14) {
                        statusCode = 0x0A;
                    } else if (key == 0x18) {
                        statusCode = 0x0B;
                    } else if (key == 0x10) {
                        statusCode = 0x06;
                    } else if (key == 0x11) {
                        statusCode = 0x07;
                    } else if (key == 0x29) {
                        statusCode = 0x12;
                    } else if (key == 0x21) {
                        statusCode = 0x0F;
                    } else if (key == 0x1D) {
                        statusCode = 0x0E;
                    } else if (key == 0x26) {
                        statusCode = 0x10;
                    } else if (key == 0x27) {
                        statusCode = 0x11;
                    } else if (key == 0x1E) {
                        statusCode = 0x09;
                    } else if (key == 0x30) {
                        statusCode = 0x05;
                    } else if (key == 0x31) {
                        statusCode = 0x14;
                    } else if (key == 0x32) {
                        statusCode = 0x15;
                    } else if (key == 0x22) {
                        statusCode = 0x08;
                    } else if (key == 0x1B) {
                        statusCode = 0x0C;
                    } else if (key == 0x1C) {
                        statusCode = 0x0D;
                    } else if (key == 0x35) {
                        statusCode = 0x0E;
                    } else if (key == 0x36) {
                        statusCode = 0x16;
                    }
                }
                else if (cmdId == 0x04) {
                    statusCode = 0x17;
                }
                else if (cmdId == 0x07) {
                    if (key == 0x11) {
                        statusCode = 0x13;
                    }
                }

                if (statusCode != 0) {
                    listener.onCommandStatus(hasMore, statusCode);
                }
            }
        }
    };

    /**
     * Each command is one item in one packet. A 4-byte payload becomes 7 item bytes, and
     * Packet.build prepends the command id and version byte, so 9 bytes are sent. The method
     * returns whatever connector.send returns.
     */
    private boolean sendCommand(byte cmdId, byte key, byte[] payload) {
        byte[] packetItem = PacketItem.build(key, payload);
        byte[] packet = Packet.build(cmdId, packetItem);
        return connector.send(packet);
    }

    /**
     * Builds the fixed 32-byte user-id block. The id is right-aligned to end at index 28, bytes
     * from DefaultBytes fill indices 29 to 31, and the leading bytes stay zero.
     */
    private byte[] buildUserIdPayload(String userId) {
        byte[] payload = new byte[32];

        payload[31] = DefaultBytes.getDefaultByteC();
        payload[30] = DefaultBytes.getDefaultByteB();
        payload[29] = DefaultBytes.getDefaultByteA();

        // getBytes uses the platform default charset, so the limit counts encoded bytes, not
        // characters. Ids of 29 or more bytes throw.
        byte[] userIdBytes = userId.getBytes();
        if (userIdBytes.length > 28) {
            throw new IllegalArgumentException("wristbandUserId. " +
                    "When converted to bytes, the bytes length must be less than 28");
        }
        // For example, a 3-byte id lands at indices 26 to 28, and indices 0 to 25 stay zero.
        System.arraycopy(userIdBytes, 0, payload, 29 - userIdBytes.length, userIdBytes.length);

        return payload;
    }

    /**
     * Stops at the first handler whose onPacket returns true. With no handlers, every item falls
     * through to the built-in dispatch.
     */
    private boolean dispatchToHandlers(Packet packet, PacketItem item) {
        for (CommandHandler handler : handlers) {
            if (handler.onPacket(packet, item)) {
                return true;
            }
        }
        return false;
    }

    private boolean dispatchStatusToHandlers(boolean hasMore, Packet packet, PacketItem item) {
        for (CommandHandler handler : handlers) {
            if (handler.onStatusPacket(hasMore, packet, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request methods send an item with no payload, which PacketItem.build encodes as the key
     * followed by a zero length.
     */
    public boolean requestFirmwareVersion() {
        return sendCommand((byte) 0x02, (byte) 0x1E, null);
    }

    public boolean requestDeviceStatus() {
        return sendCommand((byte) 0x02, (byte) 0x2B, null);
    }

    /**
     * All ten setFeature methods send command 0x05 key 0x06 and differ only in the CommandBuilder
     * payload. Features 1 to 4 use flags 0x01, 0x02, 0x04 and 0x08, and feature 5 uses 0x20 with
     * its own trailer.
     */
    public boolean setFeature1On() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable1(true));
    }

    public boolean setFeature1Off() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable1(false));
    }

    public boolean setFeature2On() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable2(true));
    }

    public boolean setFeature2Off() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable2(false));
    }

    public boolean setFeature3On() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable4(true));
    }

    public boolean setFeature3Off() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable4(false));
    }

    public boolean setFeature4On() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable8(true));
    }

    public boolean setFeature4Off() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable8(false));
    }

    public boolean setFeature5On() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable32(true));
    }

    public boolean setFeature5Off() {
        return sendCommand((byte) 0x05, (byte) 0x06, CommandBuilder.buildEnable32(false));
    }

    public boolean requestSyncStatus() {
        return sendCommand((byte) 0x05, (byte) 0x32, null);
    }

    public boolean requestSportData() {
        return sendCommand((byte) 0x05, (byte) 0x21, null);
    }

    public boolean requestSleepData() {
        return sendCommand((byte) 0x05, (byte) 0x23, null);
    }

    public boolean requestDataSummary() {
        return sendCommand((byte) 0x02, (byte) 0x33, null);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. DateTimeEncoder stores the year minus 2000 in a
     * 6-bit field.
     */
    public boolean setTime() {
        Calendar calendar = Calendar.getInstance();
        return sendCommand((byte) 0x02, (byte) 0x01, new DateTimeEncoder(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))
                .toBytes());
    }

    /**
     * Language values outside 1 to 8, including 0 and negative bytes, are replaced by 0xFF. Three
     * zero bytes pad the payload to four.
     */
    public boolean setLanguage(byte language) {
        return sendCommand((byte) 0x02, (byte) 0x32, new byte[]{(language <= 0 || language > 8) ? (byte) 0xFF : language,
                0x00, 0x00, 0x00});
    }

    public boolean setUserProfile(BandInfo info) {
        Date now = new Date();
        // Date.getYear counts from 1900, but that offset cancels in the difference. The result is
        // whole calendar years, ignoring month and day, and a zero or negative result falls back
        // to 20.
        int age = now.getYear() - info.getDate().getYear();
        if (age <= 0) {
            age = 20;
        }
        // The encoder takes gender, age, height and weight in that order, so isEnabled, getLevel
        // and getCount fill the gender bit, the height field and the weight field.
        return sendCommand((byte) 0x02, (byte) 0x10, new UserProfileEncoder(
                info.isEnabled(),
                age,
                info.getLevel(),
                info.getCount())
                .toBytes());
    }

    public boolean setDeviceSettings(DeviceSettings settings) {
        return sendCommand((byte) 0x02, (byte) 0x26, settings.toBytes());
    }

    /**
     * The byte is inverted relative to the flag: enabling sends 0x00 and disabling sends 0x01.
     */
    public boolean setAutoLift(boolean enable) {
        return sendCommand((byte) 0x05, (byte) 0x20, enable ? new byte[]{0x00} : new byte[]{0x01});
    }

    /**
     * Reads the locale through getLocales on API 24 and later, and through the older locale field
     * below that. The first matching language wins: Chinese gives 0x01 for a CN country and 0x02
     * otherwise, and English through French give 0x03 to 0x08, so pt_BR gives 0x07. Anything else,
     * or an exception, sends 0xFF.
     */
    public boolean setLanguageFromLocale() {
        byte language = (byte) 0xFF;
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }

            if (locale != null) {
                String localeLanguage = locale.getLanguage().toLowerCase();
                if (localeLanguage.contains(Locale.CHINA.getLanguage().toLowerCase())) {
                    language = locale.getCountry().toUpperCase().contains("CN") ? (byte) 0x01 : (byte) 0x02;
                } else if (localeLanguage.contains(Locale.ENGLISH.getLanguage().toLowerCase())) {
                    language = 0x03;
                } else if (localeLanguage.contains(Locale.GERMAN.getLanguage().toLowerCase())) {
                    language = 0x04;
                } else if (localeLanguage.contains("ru")) {
                    language = 0x05;
                } else if (localeLanguage.contains("es")) {
                    language = 0x06;
                } else if (localeLanguage.contains("pt")) {
                    language = 0x07;
                } else if (localeLanguage.contains(Locale.FRENCH.getLanguage().toLowerCase())) {
                    language = 0x08;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setLanguage(language);
    }

    /**
     * Wraps any bytes as command 0x05 key 0x01. sendRawPacket instead hands bytes to the connector
     * with no item or packet framing.
     */
    public boolean sendRawCommand(byte[] data) {
        return sendCommand((byte) 0x05, (byte) 0x01, data);
    }

    public boolean sendRawPacket(byte[] rawData) {
        return connector.sendRaw(rawData);
    }

    public void connect(BluetoothDevice bluetoothDevice) {
        connector.connect(bluetoothDevice);
    }

    public boolean isConnected() {
        return connector.isReady();
    }

    public void disconnect() {
        connector.disconnect();
    }

    public String getAddress() {
        return connector.getAddress();
    }

    /**
     * setUserId and verifyUserId send the same 32-byte block under command 0x03: key 0x01 sets it
     * and key 0x03 verifies it.
     */
    public boolean setUserId(String userId) {
        return sendCommand((byte) 0x03, (byte) 0x01, buildUserIdPayload(userId));
    }

    public boolean verifyUserId(String userId) {
        return sendCommand((byte) 0x03, (byte) 0x03, buildUserIdPayload(userId));
    }

    public BluetoothDevice getBluetoothDevice() {
        return connector.getDevice();
    }

    /**
     * indexOf compares with equals, so a handler that is already present is not added twice.
     * Addition order is the dispatch priority.
     */
    public void addHandler(CommandHandler handler) {
        if (handlers.indexOf(handler) == -1) {
            handlers.add(handler);
        }
    }

    public void setAutoReconnect(boolean enable) {
        connector.setRawMode(enable);
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    public boolean setNotifyEnabled(boolean enabled) {
        return sendCommand((byte) 0x02, (byte) 0x22, enabled ? new byte[]{0x01} : new byte[]{0x02});
    }

    /**
     * The volatile field is read once into a local, so the null check and the feature lookup use
     * the same device. Every check returns false until a device description has been parsed.
     */
    public boolean isOxygenSupported() {
        BandDevice device = bandDevice;
        return device != null && device.getFeatures().isOxygenSupported();
    }

    public boolean isTemperatureSupported() {
        BandDevice device = bandDevice;
        return device != null && device.getFeatures().isTemperatureSupported();
    }

    public boolean isBloodPressureSupported() {
        BandDevice device = bandDevice;
        return device != null && device.getFeatures().isBloodPressureSupported();
    }

    public boolean isStepHrvSupported() {
        BandDevice device = bandDevice;
        return device != null && device.getFeatures().isStepHrvSupported();
    }

    public boolean isHrvSupported() {
        BandDevice device = bandDevice;
        return device != null && device.getFeatures().isHrvSupported();
    }

    /** Leaves G-sensor streaming: the open command (0x05/0x31) with 0 = off. */
    public boolean closeGSensor() {
        return sendCommand((byte) 0x05, (byte) 0x31, new byte[]{0x00});
    }

    /** Answers the band's find-phone event (0x04/0x20) so it stops ringing. */
    public boolean respondFindPhone() {
        return sendCommand((byte) 0x04, (byte) 0x20, new byte[]{0x01});
    }
}
