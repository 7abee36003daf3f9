/*
 * Runs a MessagePack command protocol over a BLE upload/download interface. Command names map to
 * integer ids in a fixed table. Reads go through sendCommand, which uploads `[id, args...]`,
 * downloads the reply, and checks that the reply is keyed by the same command. Writes go through
 * writeValue, which uploads `{id: value}`. Paged history reads fetch page 0 first, then
 * PageReadCallback and its AsyncTask request each later page in order, using one semaphore to hand
 * replies from callback threads to a background thread. Notifications arrive through sendData, are
 * decoded the same way and dispatched to the ProtocolListener by command name.
 */
package com.alvalin.protocal;

import com.alvalin.blecore.listener.HexFormat;
import com.alvalin.future.AsyncResultFunction;
import com.alvalin.future.FailCallback;
import com.alvalin.future.Futures;
import com.alvalin.future.IoResultFunction;
import com.alvalin.future.Promise;
import com.alvalin.future.SuccessCallback;
import com.alvalin.future.Task;
import com.alvalin.protocal.sport.record.SportRecord;
import com.alvalin.protocal.log.Logger;
import com.alvalin.protocal.exception.NoDataException;
import com.alvalin.protocal.sport.chunk.DataChunk;
import com.alvalin.protocal.sport.chunk.TimezoneInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import android.os.AsyncTask;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.BinaryValue;
import org.msgpack.value.IntegerValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;
import org.msgpack.value.ValueFactory.MapBuilder;

import static org.msgpack.value.ValueFactory.newArray;
import static org.msgpack.value.ValueFactory.newInteger;
import static org.msgpack.value.ValueFactory.newMapBuilder;
import static org.msgpack.value.ValueFactory.newString;

/**
 * Every read or write fails at once with "invalid ble device" until setFileOperations has supplied
 * a FileOperations. Listeners may stay null and are checked before each use.
 */
public class PaceDeviceProtocol implements IPaceProtocal {
    private static final String TAG = "PaceDeviceProtocol";
    /**
     * Maps integer id Values to command-name string Values and is filled only by the constructor.
     * toNamedMap looks names up by id, and findCommandId scans it by name. Each name appears once,
     * so the reverse lookup has a single answer.
     */
    private Map<Value, Value> commandNames;
    private ProtocolListener eventListener;
    /**
     * Receives every outgoing command Value just before it is packed, and every unpacked reply in
     * readValue.
     */
    private RawDataCallback dataListener;
    /**
     * Transport for uploads (commands) and downloads (replies). A null value makes
     * writeCommandList, writeCommand and readValue return failed tasks.
     */
    private FileOperations bleDevice;
    private boolean paused = false;
    /**
     * When true, sendData hands the raw notification bytes to eventListener before any decoding.
     */
    private boolean forwardRaw = false;

    /**
     * Ids are written partly in decimal and partly in hex. For example, 0x1d is 29, continuing
     * after 28. MessagePack encodes integers in variable width, so ids above 0xff such as 0x888
     * still pack as one integer.
     */
    public PaceDeviceProtocol() {
        Map<Value, Value> mapValue = new HashMap<>();
        mapValue.put(newInteger(1), newString("write_time"));
        mapValue.put(newInteger(3), newString("write_user_profile"));
        mapValue.put(newInteger(4), newString("write_sedentary_setting"));
        mapValue.put(newInteger(5), newString("write_os_type"));
        mapValue.put(newInteger(6), newString("write_alltime"));
        mapValue.put(newInteger(12), newString("write_home_plate"));
        mapValue.put(newInteger(14), newString("write_step_auto_report"));
        mapValue.put(newInteger(15), newString("write_gmt_time"));
        mapValue.put(newInteger(16), newString("write_step_aim"));
        mapValue.put(newInteger(17), newString("write_history_interval"));
        mapValue.put(newInteger(18), newString("write_hand"));
        mapValue.put(newInteger(20), newString("write_no_disturb"));
        mapValue.put(newInteger(21), newString("write_bond"));
        mapValue.put(newInteger(22), newString("write_weather"));
        mapValue.put(newInteger(23), newString("write_switch"));
        mapValue.put(newInteger(24), newString("write_pwd"));
        mapValue.put(newInteger(25), newString("write_we_auth"));
        mapValue.put(newInteger(26), newString("write_factory_reset"));
        mapValue.put(newInteger(27), newString("write_screen_timeout"));
        mapValue.put(newInteger(28), newString("write_elec_acc"));
        mapValue.put(newInteger(0x1d), newString("write_we_relevency"));
        mapValue.put(newInteger(0x1e), newString("write_we_state"));
        mapValue.put(newInteger(0x1f), newString("write_delalarm"));
        mapValue.put(newInteger(0x20), newString("write_network"));
        mapValue.put(newInteger(0x21), newString("write_wifi_disconn"));
        mapValue.put(newInteger(0x22), newString("write_we_payment_err"));
        mapValue.put(newInteger(0x23), newString("write_musicrefresh"));

        mapValue.put(newInteger(0x25), newString("write_ANCS"));
        mapValue.put(newInteger(0x30), newString("read_steps_history"));
        mapValue.put(newInteger(0x31), newString("read_sleep_history"));
        mapValue.put(newInteger(0x32), newString("read_hrm_history"));
        mapValue.put(newInteger(0x33), newString("read_sports_history"));
        mapValue.put(newInteger(0x34), newString("read_steps"));
        mapValue.put(newInteger(0x35), newString("read_heart_rate"));
        mapValue.put(newInteger(0x36), newString("read_gps_history"));
        mapValue.put(newInteger(0x37), newString("read_rthrm_history"));
        mapValue.put(newInteger(0x38), newString("read_steprate_history"));
        mapValue.put(newInteger(0x39), newString("read_speed_history"));
        mapValue.put(newInteger(0x3a), newString("read_battery"));
        mapValue.put(newInteger(0x3b), newString("read_sedentary_history"));
        mapValue.put(newInteger(0x3c), newString("read_alarm_switch"));
        mapValue.put(newInteger(0x3d), newString("read_homeplate"));
        mapValue.put(newInteger(0x3e), newString("read_musiclist"));
        mapValue.put(newInteger(0x3f), newString("read_discsurplus"));

        mapValue.put(newInteger(0x40), newString("read_allwatchid"));
        mapValue.put(newInteger(0x41), newString("read_devinfos"));
        mapValue.put(newInteger(0x42), newString("write_sto_sync"));
        mapValue.put(newInteger(0x43), newString("read_bondstate"));

        mapValue.put(newInteger(0x50), newString("read_version"));
        mapValue.put(newInteger(0x51), newString("write_dfu_req"));

        mapValue.put(newInteger(0x62), newString("noti_fatch_wechat_pay_codes"));
        mapValue.put(newInteger(0x63), newString("noti_wechat_auth"));
        mapValue.put(newInteger(0x64), newString("noti_wechat_relevant"));
        mapValue.put(newInteger(0x65), newString("noti_open_legal_notice"));
        mapValue.put(newInteger(0x66), newString("noti_password"));
        mapValue.put(newInteger(0x67), newString("noti_push_wechat_auth"));

        mapValue.put(newInteger(0x69), newString("noti_ota_resp"));
        mapValue.put(newInteger(0x6a), newString("noti_sync_resp"));

        mapValue.put(newInteger(0xf3), newString("write_batchsettings"));
        mapValue.put(newInteger(0xf4), newString("write_bond_ex"));
        mapValue.put(newInteger(0xf5), newString("write_musicdel"));
        mapValue.put(newInteger(0xf6), newString("read_verification"));
        mapValue.put(newInteger(0xf7), newString("factory_test"));
        mapValue.put(newInteger(0xf8), newString("PACE_EXTENDS"));
        mapValue.put(newInteger(0xf9), newString("write_run_algo_param"));
        mapValue.put(newInteger(0xfa), newString("write_user_account"));
        mapValue.put(newInteger(0xfb), newString("write_wifi_con"));
        mapValue.put(newInteger(0xfc), newString("write_we_auth_code"));
        mapValue.put(newInteger(0xfd), newString("write_msgs"));
        mapValue.put(newInteger(0xfe), newString("write_alarmbatch"));
        mapValue.put(newInteger(0xff), newString("write_payment"));
        mapValue.put(newInteger(0x99), newString("test123"));
        mapValue.put(newInteger(0x888), newString("ota"));
        commandNames = mapValue;
    }

    /**
     * Exposes the promise's future. Callers settle the promise from transport callbacks.
     */
    private Task<Void> toDeviceFuture(final Promise<Void> promise) {
        return promise.future();
    }

    /**
     * Unwraps a decoded reply. A nil value passes through unchanged. Otherwise the reply must be a
     * map with exactly one entry whose id maps to the expected name. For example, reading
     * "read_devinfos" accepts `{0x41: X}` and yields X. `{0x3a: X}` throws a RuntimeException, and
     * a two-entry map throws InvalidParameterException from singleKey.
     */
    private Task<Value> expectReply(final String command, final Task<Value> future) {
        return future.thenApply(new IoResultFunction<Value, Value>() {
            @Override
            public Value onResult(Value result) throws IOException {
                // unpack produces nil for a zero-length download, so empty replies reach the
                // caller as nil rather than as a mismatch.
                if (result.isNilValue()) {
                    return result;
                }

                Map<String, Value> stringValueMap = toNamedMap(result);
                String actualCmd = singleKey(stringValueMap);
                if (!command.equals(actualCmd)) {
                    Logger.info(TAG, "Got unexpected reply " + actualCmd + " when reading " + command);
                    throw new RuntimeException(
                            "Got unexpected reply " + actualCmd + " when reading " + command);
                }

                // Only the payload under the command key is returned; the id wrapper is dropped.
                return stringValueMap.get(actualCmd);
            }
        });
    }

    /**
     * Encodes one Value tree into a standalone MessagePack byte array using a fresh buffer packer
     * per call.
     */
    public static byte[] packMessage(Value listValue) throws IOException {

        MessageBufferPacker messagePacker = MessagePack.newDefaultBufferPacker();
        messagePacker.packValue(listValue);
        return messagePacker.toByteArray();
    }

    /**
     * Frames read-style commands as a flat array with the id first. For example, cmd 0x33 with
     * args `[0, 5, 1]` becomes `[0x33, 0, 5, 1]`. Null or empty args yield just `[cmd]`.
     */
    private Value buildCommand(int cmd, List<Value> args) {
        List<Value> values = new ArrayList<>();
        values.add(newInteger(cmd));
        if (args != null && args.size() > 0) {
            values.addAll(args);
        }
        return newArray(values);
    }

    /**
     * Frames write-style commands. A null value sends the bare id integer; otherwise a one-entry
     * map `{id: value}` is sent. For example, id 1 with `[100, 200]` becomes `{1: [100, 200]}`.
     */
    private static Value buildKeyedValue(int cmdId, Value cmdValue) throws IOException {
        if (cmdValue == null) {
            return newInteger(cmdId);
        }
        MapBuilder mapBuilder = newMapBuilder();
        mapBuilder.put(newInteger(cmdId), cmdValue);
        return mapBuilder.build();
    }

    /**
     * Linear scan of the table comparing each name. It returns -1 for a null or unknown command,
     * and every caller turns that into a failed task with "No such command found".
     */
    private int findCommandId(String command) {
        for (Value key : commandNames.keySet()) {
            if (command != null && command.equals(commandNames.get(key).asStringValue().asString())) {
                return key.asIntegerValue().asInt();
            }
        }
        return -1;
    }

    /**
     * Throws InvalidParameterException unless the map has exactly one entry, which makes the
     * single returned key unambiguous.
     */
    private static <T> T singleKey(Map<T, Value> map) {
        if (map.size() != 1) {
            throw new InvalidParameterException("Not exactly one key!");
        }
        return map.keySet().iterator().next();
    }

    /**
     * Returns true only if a permit was obtained within timeout milliseconds. Both timeout and
     * interruption give false, and interruption also prints the stack trace.
     */
    final boolean acquireWithTimeout(Semaphore sem, long timeout) {
        try {
            return sem.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    // Reads the first page, then fetches the remaining pages one after another.
    private Task<Value> readPaged(final String command, final List<Value> readArgs, long timeout,
                                  final ProgressListener listener) {
        // Shared by PageReadCallback and PageLoadTask. Index 0 receives the first page's items and
        // index n receives page n's items, so the list order matches page order.
        final List pages = new ArrayList<>();
        // Starts with one permit. PageLoadTask drains it before its first wait, so each later
        // acquire blocks until a reply handler releases.
        final Semaphore readWait = new Semaphore(1);
        // Settled either by the catchError below when the first request fails, or by
        // PageReadCallback and its PageLoadTask.
        final Promise promise = new Promise<Value>();
        // Page 0 is requested with the page index before the caller's args. For example, `[id, 0,
        // onlyCnt, recordType]`.
        sendCommand(command, 0, readArgs)
                .whenSuccess(
                        new PageReadCallback(this, promise, pages, listener, command, readWait))
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                        promise.reject(throwable);
                    }
                });
        return promise.future();
    }

    /**
     * A page index of -1 sends no page argument. For example, "read_steps" uploads just `[0x34]`.
     */
    private Task<Value> readCommand(String command) {
        return sendCommand(command, -1, null);
    }

    /**
     * Synchronized on this instance so that concurrent callers cannot interleave the
     * write-then-read pair. This matters because onProgressUpdate also calls it from the
     * AsyncTask's UI-thread callback.
     */
    final synchronized Task<Value> sendCommand(String command, int pageIdx, List<Value> args) {
        int cmdIndex = findCommandId(command);
        if (cmdIndex < 0)
            return Futures.failed(new IOException("No such command found: " + command));
        List<Value> newArgs = new ArrayList<>();
        // Page indexes go before any caller args, matching the layout PageReadCallback expects
        // back.
        if (pageIdx != -1) {
            newArgs.add(ValueFactory.newInteger(pageIdx));
        }

        if (args != null) {
            newArgs.addAll(args);
        }

        // The download is requested right after the upload is started, not after it finishes. The
        // returned task still waits for the write to resolve before yielding the reply, so a
        // failed write fails the whole command.
        final Task<Void> cmdWriteTask = writeCommandList(command, newArgs);
        final Task replyFuture = readValue(command);
        // flatMap ignores the write's Void result and switches to the already-started reply task,
        // which expectReply then unwraps.
        return expectReply(command, cmdWriteTask.flatMap(new AsyncResultFunction<Void, Value>() {
            @Override
            public Task<Value> onResult(Void dummyResult) throws Exception {
                return replyFuture;
            }
        }));
    }

    /**
     * Converts an id-keyed MessagePack map into a name-keyed Java map. For example, `{0x3a: 80}`
     * becomes `{"read_battery": 80}`. Values that are not maps, or keys that are not integers,
     * throw a type-cast exception from the MessagePack API.
     */
    public Map<String, Value> toNamedMap(Value value) {
        Map<String, Value> map = new HashMap();
        Iterator entries = value.asMapValue().entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<Value, Value> entry2 = (Map.Entry) entries.next();

            Value key = entry2.getKey();
            IntegerValue integerValue = key.asIntegerValue();
            // An id missing from the table gives a null lookup, which String.valueOf turns into
            // the key "null". That key matches no expected command or dispatch branch.
            map.put(String.valueOf(commandNames.get(integerValue)), entry2.getValue());
        }
        return map;
    }

    /**
     * Zero-length input becomes nil. Other input is decoded as exactly one MessagePack value, and
     * trailing bytes are not read.
     */
    public Value unpack(byte[] bytes) throws IOException {
        if (bytes != null && bytes.length == 0) {
            return ValueFactory.newNil();
        }
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(bytes);
        return messageUnpacker.unpackValue();
    }

    /**
     * Uploads an array-framed command (see buildCommand). Build and pack errors fail the returned
     * task instead of throwing. The task resolves when the transport reports success and rejects
     * on its error.
     */
    public Task<Void> writeCommandList(String command, List<Value> args) {
        if (bleDevice == null) {
            return Futures.failed(new RuntimeException("invalid ble device"));
        }

        final int cmdId = findCommandId(command);
        if (cmdId < 0) {
            return Futures.failed(new IOException("No such command found: " + command));
        }

        final byte[] buffer;
        try {
            // The Value is passed to the log and dataListener before packing, so they see the
            // command even if packing then fails.
            Value cmdObj = buildCommand(cmdId, args);
            Logger.info(TAG, "write cmd " + cmdObj);
            if (dataListener != null) {
                dataListener.onRawPacket(cmdObj);
            }
            buffer = packMessage(cmdObj);
        } catch (IOException e) {
            e.printStackTrace();
            return Futures.failed(e);
        }

        final Promise<Void> cmdPromise = new Promise<>();
        // The upload is keyed by both name and id. The returned task settles from this callback
        // only.
        bleDevice.upload(command, cmdId, buffer, new ResultCallback<Void>() {
            @Override
            public void onError(Throwable t) {
                cmdPromise.reject(t);
            }

            @Override
            public boolean onSuccessCheck(Void result) {
                cmdPromise.resolve(result);
                return false;
            }
        });
        return toDeviceFuture(cmdPromise);
    }

    /**
     * Shares the instance lock with sendCommand, so a write cannot start while another command is
     * being issued.
     */
    public synchronized Task<Void> writeValue(String command, Value value) {
        return writeCommand(command, value);
    }

    /**
     * Same flow as writeCommandList, but framed as `{id: value}` or a bare id by buildKeyedValue.
     */
    private Task<Void> writeCommand(String command, Value cmd) {
        if (bleDevice == null) {
            return Futures.failed(new RuntimeException("invalid ble device"));
        }

        final int cmdId = findCommandId(command);
        if (cmdId < 0) {
            return Futures.failed(new IOException("No such command found: " + command));
        }

        final byte[] buffer;
        try {
            Value cmdObj = buildKeyedValue(cmdId, cmd);
            Logger.debug(TAG, "write cmd " + cmdObj);
            if (dataListener != null) {
                dataListener.onRawPacket(cmdObj);
            }
            buffer = packMessage(cmdObj);
        } catch (IOException e) {
            e.printStackTrace();
            return Futures.failed(e);
        }

        final Promise<Void> cmdPromise = new Promise<>();
        bleDevice.upload(command, cmdId, buffer, new ResultCallback<Void>() {
            @Override
            public void onError(Throwable t) {
                cmdPromise.reject(t);
            }

            @Override
            public boolean onSuccessCheck(Void result) {
                cmdPromise.resolve(result);
                return false;
            }
        });
        return toDeviceFuture(cmdPromise);
    }

    /**
     * Fetches a paged history under "read_sleep_history" and flattens it to one unsigned value per
     * byte via readHistoryBytes.
     */
    @Override
    public Task<DataChunk> getSportRecords(int onlyCnt, int recordType, int startTimeToRead,
                                           ProgressListener listener) {
        return readHistoryBytes("read_sleep_history", onlyCnt, recordType, startTimeToRead,
                                listener);
    }

    /**
     * Sends both timestamps as one array under "write_time". For example, (100, 200) uploads `{1:
     * [100, 200]}`.
     */
    @Override
    public Task<Void> deleteRecords(int startTimestamp, int endTimestamp) {
        List<Value> args = new ArrayList<>();
        args.add(newInteger(startTimestamp));
        args.add(newInteger(endTimestamp));

        return writeValue("write_time", ValueFactory.newArray(args));
    }

    /**
     * Fetches a paged history under "read_steps_history" and decodes it as little-endian 16-bit
     * values via readHistoryShorts.
     */
    @Override
    public Task<DataChunk> getSportChunks(int onlyCount, int recordType, int startTimeToRead,
                                          ProgressListener listener) {
        return readHistoryShorts("read_steps_history", onlyCount, recordType, startTimeToRead,
                                 listener);
    }

    /**
     * Fetches a paged history under "read_hrm_history" and flattens it per byte via
     * readHistoryBytes.
     */
    @Override
    public Task<DataChunk> getSportSummaries(int onlyCnt, int recordType, int startTimeToRead,
                                             ProgressListener listener) {
        return readHistoryBytes("read_hrm_history", onlyCnt, recordType, startTimeToRead, listener);
    }

    @Override
    public void setListener(ProtocolListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setFileOperations(FileOperations bleUploader) {
        this.bleDevice = bleUploader;
    }

    /**
     * Expects an array reply of at least two integers: current timezone, then Beijing timezone. An
     * optional third element is the time, read as a long and narrowed to int. A reply with fewer
     * than two elements throws from the array access.
     */
    @Override
    public Task<TimezoneInfo> getTimezoneInfo() {
        return readCommand("read_steps").thenApply(new IoResultFunction<Value, TimezoneInfo>() {
            @Override
            public TimezoneInfo onResult(Value newVal) {
                ArrayValue array = newVal.asArrayValue();
                TimezoneInfo timezoneInfo = new TimezoneInfo();
                timezoneInfo.setCurrentTimezone(array.get(0).asIntegerValue().asInt());
                timezoneInfo.setBeijingTimezone(array.get(1).asIntegerValue().asInt());
                if (array.size() > 2) {
                    timezoneInfo.setTime((int) array.get(2).asIntegerValue().asLong());
                }
                return timezoneInfo;
            }
        });
    }

    /**
     * Entry point for device notifications. Each one is a MessagePack map keyed by command id. Any
     * decoding or type-cast failure inside is caught and logged, so a malformed packet never
     * propagates to the caller.
     */
    @Override
    public void sendData(byte[] response) {
        Logger.info(TAG, "onNotification " + HexFormat.toHex(response));
        if (forwardRaw && eventListener != null) {
            eventListener.onRawData(response);
        }
        try {
            // Decoding happens before the listener check, so a malformed packet is logged even
            // when no listener is set.
            Value value = unpack(response);
            Map<String, Value> notiMap = toNamedMap(value);
            Logger.debug(TAG, "notification: value " + value);
            if (eventListener == null)
            {
                return;
            }

            if ((notiMap == null) || (notiMap.size() == 0)) {
                return;
            }

            if (notiMap.keySet() == null) {
                return;
            }

            // Only the first key is dispatched. Device notifications carry one entry, so with a
            // HashMap of one key this is that entry.
            Object[] objects = notiMap.keySet().toArray();
            if ((objects == null) || (objects.length == 0)) {
                return;
            }

            if (objects[0] == null) {
                return;
            }

            String cmd = objects[0].toString();
            if ((cmd == null) || cmd.equals("")) {
                return;
            }

            Value cmdValue = notiMap.get(cmd);
            Logger.debug(TAG, "notification: cmd " + cmd + ", data:" + cmdValue);
            // The listener gets the whole decoded map before the typed callback below, even if a
            // later cast fails.
            eventListener.onPacket(value);

            // Replies to "write_" commands and "PACE_EXTENDS" carry a result code, except
            // "write_wifi_con", which is handled first.
            if (cmd.startsWith("write_") || cmd.equals("PACE_EXTENDS")) {
                // Payload forms: `[0, ipBytes, version]` reports a device version; `[type, ...]`
                // with any other type reports type as battery level; a bare integer reports that
                // integer. Any other form reports -1.
                if (cmd.equals("write_wifi_con")) {
                    List<Value> valueList = null;
                    if (cmdValue.isArrayValue() && (cmdValue.asArrayValue().size() > 1)) {
                        valueList = cmdValue.asArrayValue().list();
                        int type = valueList.get(0).asIntegerValue().asInt();
                        // Type 0 needs three elements. With only two it falls to the else branch
                        // and reports type 0 as the battery level.
                        if (type == 0 && cmdValue.asArrayValue().size() >= 3) {
                            byte[] ip = valueList.get(1).asBinaryValue().asByteArray();
                            if (ip != null && ip.length >= 4) {
                                StringBuilder ipAddr = new StringBuilder();
                                for (int i = 0; i < 4; i++) {
                                    // Masking with 0xFF prints each byte unsigned, so a byte of -1
                                    // appears as 255. The four values are joined with dots.
                                    ipAddr.append("" + (ip[i] & 0xFF));
                                    if (i != 3) {
                                        ipAddr.append(".");
                                    }
                                }
                                int version = valueList.get(2).asIntegerValue().asInt();
                                eventListener.onDeviceVersion(ipAddr.toString(), version);
                            } else {
                                // A binary shorter than four bytes is reported as battery level -1
                                // instead of a version.
                                eventListener.onBatteryLevel(-1);
                            }
                        } else {
                            eventListener.onBatteryLevel(type);
                        }
                    } else {
                        if (cmdValue.isIntegerValue()) {
                            eventListener.onBatteryLevel(cmdValue.asIntegerValue().asInt());
                        } else {
                            eventListener.onBatteryLevel(-1);
                        }
                    }
                    return;
                }

                // The result code is the first array element or the bare integer. For example,
                // `{21: [0, 7]}` gives ret 0 for "write_bond".
                int ret;
                if (cmdValue.isArrayValue() && (cmdValue.asArrayValue().size() > 0)) {
                    ret = cmdValue.asArrayValue().get(0).asIntegerValue().asInt();
                } else {
                    // Scalars that are not integers, such as nil or a string, are ignored without
                    // calling the listener.
                    if (!cmdValue.isIntegerValue()) {
                        return;
                    }

                    ret = cmdValue.asIntegerValue().asInt();
                }

                if (cmd.equals("write_bond")) {
                    eventListener.onStepsUpdated(ret);
                } else if (cmd.equals("write_musicrefresh")) {
                    eventListener.onErrorCode(ret);
                } else if (cmd.equals("write_musicdel")) {
                    eventListener.onSleepUpdated(ret);
                } else {
                    // Any other write reply becomes a boolean flag, true only when ret is 0.
                    eventListener.onMessageFlag(cmd, ret == 0 ? true : false);
                }
            } else if (cmd.startsWith("noti_")) {
                // Normalizes the payload to a list, so from here valueList always has at least one
                // element. For example, a bare 3 becomes `[3]`.
                List<Value> valueList = null;
                if (cmdValue.isArrayValue() && (cmdValue.asArrayValue().size() > 0)) {
                    valueList = cmdValue.asArrayValue().list();
                } else {
                    if (!cmdValue.isIntegerValue()) {
                        return;
                    }

                    valueList = new ArrayList<>();
                    valueList.add(cmdValue);

                }

                // Dispatches on the mapped name. Names outside these cases fall to default and
                // only the earlier onPacket call sees them.
                switch (cmd) {
                    case "noti_step_update":
                        break;
                    case "noti_fatch_wechat_pay_codes":
                        eventListener.onComplete();
                        break;
                    case "noti_wechat_auth":
                        if (valueList.size() < 1) {
                            return;
                        }
                        eventListener.onAck(valueList.get(0).asIntegerValue().asInt());
                        break;
                    case "noti_wechat_relevant":
                        if (valueList.size() < 1) {
                            return;
                        }
                        eventListener.onSyncStarted(valueList.get(0).asIntegerValue().asInt());
                        break;
                    case "noti_open_legal_notice":
                        eventListener.onDisconnected();
                        break;
                    case "noti_password":
                        eventListener.onReset();
                        break;
                    case "noti_push_wechat_auth":
                        eventListener.onConnected();
                        break;
                    case "noti_ota_resp":
                        // No size check is needed here because valueList is never empty at this
                        // point.
                        eventListener.onSyncFinished(valueList.get(0).asIntegerValue().asInt());
                        break;
                    case "noti_sync_resp":
                        // Needs `[errCode, syncType]`. Only the GPS storage sync type is reported;
                        // other types are dropped.
                        if (valueList.size() > 1) {
                            int ret_sync = valueList.get(1).asIntegerValue().asInt();
                            int err_code = valueList.get(0).asIntegerValue().asInt();
                            StoragySyncType syncType = StoragySyncType.STORAGY_SYNC_GPS;
                            if (ret_sync == syncType.getValue()) {
                                eventListener.onSyncStateChanged(syncType, err_code);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            // Logs the failure and returns normally, so the transport's notification path keeps
            // running.
            Logger.logException(TAG, ex);
        }
    }

    @Override
    public Task<List<SportRecord>> getSportRecordList(int onlyCount, int recordType, int index,
                                                      ProgressListener listener) {
        // Reads "read_sports_history" pages and parses them into SportRecord objects sorted by
        // their own natural order.
        List<Value> valList = new ArrayList<>();
        valList.add(ValueFactory.newInteger(onlyCount));
        valList.add(ValueFactory.newInteger(recordType));
        Task<Value> task = readPaged("read_sports_history", valList, (long)index, listener);

        return task.thenApply(new IoResultFunction<Value, List<Value>>() {
            @Override
            public List<Value> onResult(Value record) throws IOException {
                // The paged result is an array of pages, with index 0 holding the items from the
                // first reply.
                ArrayValue typeList = record.asArrayValue();

                List<Value> sportList = new ArrayList<>();
                for (int i = 0; i < typeList.size(); ++i) {
                    // Page 0 is skipped entirely, so records come only from pages 1 onward.
                    if (i == 0)
                    {
                        continue;
                    }

                    // Each page is cast to an array. A page that is not an array throws and fails
                    // the task.
                    ArrayValue sports = typeList.get(i).asArrayValue();
                    if (sports != null && sports.size() > 0) {
                        for (int j = 0; j < sports.size(); j++) {
                            // Adds the whole sports array once if it holds any array element.
                            if (sports.get(j).isArrayValue()) {
                                sportList.add(sports);
                                break;
                            }
                        }

                    }
                }

                return sportList;
            }
        }).thenApply(new IoResultFunction<List<Value>, List<SportRecord>>() {
            @Override
            public List<SportRecord> onResult(List<Value> sports) throws IOException {
                List<SportRecord> records = new ArrayList<>();

                for (Value sport : sports) {
                    // parseAll appends into the shared list, so records from all pages end up in
                    // one list before sorting.
                    SportRecord.parseAll(sport, records);
                }

                // Requires SportRecord to be Comparable; sorting happens only after every page is
                // parsed.
                Collections.sort(records);
                return records;
            }
        });
    }

    @Override
    public Task<Integer> getRecordCount() {

        // Expects the "read_heart_rate" reply to be a single integer. A nil or non-integer reply
        // throws from the cast and fails the task.
        return readCommand("read_heart_rate").thenApply(new IoResultFunction<Value, Integer>() {
            @Override
            public Integer onResult(Value result) {
                return result.asIntegerValue().asInt();
            }
        });
    }

    /**
     * Flattens a paged history into one unsigned int per byte. Page 0 is the header: its first two
     * items are the timestamp and the interval. Each later page contributes only the binary in its
     * first element. For example, a first reply `[0, 2, 1600, 60]` sets timestamp 1600 and
     * interval 60.
     */
    public Task<DataChunk> readHistoryBytes(String cmd, int onlyCnt, int recordType, int index,
                                            ProgressListener listener) {
        List<Value> valList = new ArrayList<>();
        valList.add(ValueFactory.newInteger(onlyCnt));
        valList.add(ValueFactory.newInteger(recordType));
        Task<Value> task = readPaged(cmd, valList, index, listener);

        return task.thenApply(new IoResultFunction<Value, DataChunk>() {
            @Override
            public DataChunk onResult(Value result) throws IOException {
                DataChunk dataChunk = new DataChunk();
                ArrayValue historyList = result.asArrayValue();
                List<Integer> values = new ArrayList<>();
                for (int i = 0; i < historyList.size(); ++i) {
                    if (i == 0)
                    {
                        // A first page with fewer than two items throws here and fails the whole
                        // read.
                        ArrayValue head = historyList.get(i).asArrayValue();
                        dataChunk.timestamp = head.get(0).asIntegerValue().asLong();
                        dataChunk.interval = head.get(1).asIntegerValue().asInt();
                        continue;
                    }

                    ArrayValue steps = historyList.get(i).asArrayValue();
                    if (steps != null && steps.size() > 0) {
                        // Any further elements of the page are ignored; a first element that is
                        // not binary throws.
                        BinaryValue bin = steps.get(0).asBinaryValue();
                        int dataLen = bin.asByteArray().length;
                        if (dataLen > 0) {
                            for (int j = 0; j < dataLen; j++) {
                                // Masking makes bytes unsigned. For example, 0x05 0xFF gives 5 and
                                // 255.
                                values.add(bin.asByteArray()[j] & 0xff);
                            }
                        }
                    }
                }

                // With no data bytes, itemCount is 0 and values is left unassigned by this method.
                dataChunk.itemCount = values.size();
                if (dataChunk.itemCount > 0) {
                    dataChunk.values = new int[dataChunk.itemCount];
                    for (int i = 0; i < dataChunk.itemCount; i++) {
                        dataChunk.values[i] = values.get(i);
                    }
                }

                return dataChunk;
            }
        });
    }

    /**
     * Downloads one reply for command and decodes it. Decode errors and null results reject the
     * task, while a zero-length reply resolves to nil.
     */
    public Task<Value> readValue(String command) {
        if (bleDevice == null) {
            return Futures.failed(new RuntimeException("invalid ble device"));
        }

        final Promise readPromise = new Promise();

        // The download does not name a command id; the command name is what identifies it to the
        // transport.
        bleDevice.download(command, 0, new ResultCallback<byte[]>() {
            @Override
            public void onError(Throwable t) {
                readPromise.reject(t);
            }

            @Override
            public boolean onSuccessCheck(byte[] bytes) {
                Value retVal;

                try {
                    // Listener and log calls are inside the try, so an exception from dataListener
                    // also rejects the read.
                    retVal = unpack(bytes);
                    if (dataListener != null) {
                        dataListener.onRawResponse(retVal);
                    }
                    Logger.info(TAG, "read cmd " + retVal);
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    readPromise.reject(e);
                    return false;
                }

                if (retVal == null) {
                    readPromise.reject(new RuntimeException("read null value"));
                } else {
                    readPromise.resolve(retVal);
                }
                return false;
            }
        });
        return toDeviceFuture(readPromise);
    }

    /**
     * Same page layout as readHistoryBytes, but each payload is read as little-endian unsigned
     * 16-bit values. For example, bytes 0x10 0x27 give 0x2710, which is 10000.
     */
    protected Task<DataChunk> readHistoryShorts(String command, int onlyCnt, int recordType,
                                                int startTimeToRead, ProgressListener listener) {
        List<Value> valList = new ArrayList<>();
        valList.add(ValueFactory.newInteger(onlyCnt));
        valList.add(ValueFactory.newInteger(recordType));
        Task<Value> task = readPaged(command, valList, startTimeToRead, listener);
        return task.thenApply(new IoResultFunction<Value, DataChunk>() {
            @Override
            public DataChunk onResult(Value result) throws IOException {
                DataChunk dataChunk = new DataChunk();
                ArrayValue historyList = result.asArrayValue();
                List<Integer> values = new ArrayList<>();
                for (int i = 0; i < historyList.size(); ++i) {
                    if (i == 0)
                    {
                        ArrayValue head = historyList.get(i).asArrayValue();
                        dataChunk.timestamp = head.get(0).asIntegerValue().asLong();
                        dataChunk.interval = head.get(1).asIntegerValue().asInt();
                        continue;
                    }

                    ArrayValue steps = historyList.get(i).asArrayValue();
                    if (steps != null && steps.size() > 0) {
                        BinaryValue bin = steps.get(0).asBinaryValue();
                        // Integer division drops an odd trailing byte. A five-byte binary yields
                        // two values.
                        int dataLen = bin.asByteArray().length / 2;
                        if (dataLen > 0) {
                            ByteBuffer byteBuffer = bin.asByteBuffer();
                            // The buffer is positioned at the payload start, so each getShort
                            // advances two bytes from there.
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            for (int j = 0; j < dataLen; j++) {
                                short sVal = byteBuffer.getShort();
                                // Masking turns the signed short into 0..65535, so 0xFFFF gives
                                // 65535 rather than -1.
                                values.add(sVal & 0xffff);
                            }
                        }
                    }
                }

                dataChunk.itemCount = values.size();
                if (dataChunk.itemCount > 0) {
                    dataChunk.values = new int[dataChunk.itemCount];
                    for (int i = 0; i < dataChunk.itemCount; i++) {
                        dataChunk.values[i] = values.get(i);
                    }
                }

                return dataChunk;
            }
        });
    }

    /**
     * Handles the page-0 reply and then drives the fetch of the remaining pages. It shares its
     * promise, pages list and semaphore with readPaged.
     */
    class PageReadCallback implements SuccessCallback<Value> {
        final PaceDeviceProtocol protocol;
        final Promise promise;
        final List pages;
        final ProgressListener listener;
        final String command;
        final Semaphore semaphore;

        PageReadCallback(PaceDeviceProtocol protocol, Promise promise, List pages,
                         ProgressListener listener, String command, Semaphore semaphore) {
            this.protocol = protocol;
            this.promise = promise;
            this.pages = pages;
            this.listener = listener;
            this.command = command;
            this.semaphore = semaphore;
        }

        @Override
        public void onSuccess(Value value) {
            // Collects page 0's items, meaning every reply element after the page index and page
            // count.
            List newList = new ArrayList<>();
            int pageCount = 0;
            RuntimeException ex = null;
            try {
                ArrayValue arrayValue = value.asArrayValue();
                int idx = 0;
                arrayLoop:
                for (; idx < arrayValue.size(); ++idx) {
                    // The first reply must be `[0, pageCount, items...]`. For example, `[0, 3, a,
                    // b]` stores `[a, b]` as page 0 and then loads pages 1 and 2.
                    if (idx == 0) {
                        int pageIdx = arrayValue.get(idx).asIntegerValue().asInt();
                        if (pageIdx != 0) {
                            ex = new RuntimeException("read page index error");
                            break arrayLoop;
                        }
                    } else if (idx == 1) {
                        pageCount = arrayValue.get(idx).asIntegerValue().asInt();
                        // A page count of 0, or of 1 with no items after the header, is treated
                        // as no data and rejects with NoDataException.
                        if (pageCount < 1 || (pageCount == 1 && arrayValue.size() <= 2)) {
                            ex = new NoDataException("read page no data");
                            break arrayLoop;
                        }
                    } else {
                        // Items are gathered only after a valid page count, because the checks
                        // above break out of the loop first.
                        newList.add(arrayValue.get(idx));
                    }
                }

                if (ex != null) {
                    // Validation errors and cast failures both reject the promise and start no
                    // further requests.
                    promise.reject(ex);
                    return;
                }
            } catch (Exception e) {
                promise.reject(e);
                return;
            }

            pages.add(ValueFactory.newArray(newList));
            if (listener != null) {
                // Reports page 1 of pageCount as done. Later reports come from onProgressUpdate.
                listener.onProgress(pageCount, 1);
            }

            // The remaining pages are awaited on an AsyncTask background thread, because
            // doInBackground blocks on the semaphore.
            new PageLoadTask(this, pageCount).execute();
        }

        /**
         * Records a failed page request and wakes the waiting background thread.
         */
        class FailHandler implements FailCallback {
            final PageLoadTask task;

            FailHandler(PageLoadTask task) {
                this.task = task;
            }

            @Override
            public void onFail(Throwable throwable) {

                // The fields are written before release. A successful acquire after a release sees
                // writes made before it, so doInBackground reads these values reliably.
                task.result = null;
                task.error = throwable;
                PageReadCallback.this.semaphore.release();
            }
        }

        /**
         * Records a page reply and wakes the waiting background thread.
         */
        class SuccessHandler implements SuccessCallback<Value> {
            final PageLoadTask task;

            SuccessHandler(PageLoadTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(Value value) {
                task.result = value;
                task.error = null;
                PageReadCallback.this.semaphore.release();
            }
        }

        /**
         * Fetches pages 1 to pageCount-1 one at a time. Requests are sent from onProgressUpdate,
         * replies are posted through the handlers, and the promise is settled in onPostExecute.
         */
        class PageLoadTask extends AsyncTask<Void, Integer, Throwable> {
            final PageReadCallback owner;
            final int pageCount;
            /**
             * Written by the handlers on callback threads and read by doInBackground after each
             * acquire.
             */
            Value result = null;
            Throwable error = null;

            PageLoadTask(PageReadCallback owner, int pageCount) {
                this.owner = owner;
                this.pageCount = pageCount;
            }

            @Override
            protected Throwable doInBackground(Void... params) {
                // Consumes the semaphore's initial permit so that the first wait below blocks
                // until a handler releases.
                owner.protocol.acquireWithTimeout(semaphore, 1);
                try {
                    // Runs pageCount - 1 times. With a page count of 1 it does nothing and
                    // resolves with page 0 alone.
                    for (int i = 0; i < pageCount - 1; ++i) {
                        result = null;
                        error = null;
                        // Asks onProgressUpdate to send the request for page i + 1.
                        publishProgress(i + 1);
                        // Waits up to 20 seconds. On timeout both fields are still null, which is
                        // reported as a null-result error.
                        owner.protocol.acquireWithTimeout(semaphore, 20000);

                        if (error != null)
                            return error;
                        else if (result == null) {
                            // The message uses the loop index, which is one less than the page
                            // number requested.
                            return new RuntimeException("read page index " + i + " return null result");
                        }

                        // Each later page reply is `[pageIdx, items...]`, and its index must equal
                        // the page just requested.
                        int pageIdx = result.asArrayValue().get(0).asIntegerValue().asInt();
                        if (pageIdx != (i + 1)) {
                            return new RuntimeException("read page index error");
                        }
                        List list = new ArrayList();

                        for (int j = 1; j < result.asArrayValue().size(); ++j) {
                            list.add(result.asArrayValue().get(j));
                        }
                        // Pages are stored in order, so at this point the list size equals pageIdx
                        // and the insert appends.
                        pages.add(pageIdx, ValueFactory.newArray(list));
                    }
                } catch (Exception ex) {
                    return ex;
                }
                return null;
            }

            /**
             * Runs on the UI thread after doInBackground. It settles the promise once, with an
             * error or with the array of all pages.
             */
            @Override
            protected void onPostExecute(Throwable ex) {
                super.onPostExecute(ex);
                if (ex != null) {
                    promise.reject(ex);
                } else {
                    promise.resolve(ValueFactory.newArray(pages));
                }
            }

            @Override
            protected void onProgressUpdate(Integer... vars) {
                super.onProgressUpdate(vars);
                // Reports the page being requested, not a completed one. With pageCount 3, the
                // calls report (3, 2) and then (3, 3).
                int pageIdx = vars[0];

                if (listener != null) {
                    listener.onProgress(pageCount, pageIdx + 1);
                }

                owner.protocol
                        .sendCommand(command, pageIdx, null)
                        .whenSuccess(new SuccessHandler(this))
                        .catchError(new FailHandler(this));
            }
        }
    }
}
