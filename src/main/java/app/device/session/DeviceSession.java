/*
 * Connects to a bed sensor device over a byte stream and turns its frames into `CallbackData`
 * results. Outgoing work runs on `DeviceManager.executor`: login, time sync, config, and history
 * download send requests built through `createPacket` and post one result each. `onDataReceived`
 * runs a per-byte state machine. It hunts for a checksummed 8-byte header and collects the
 * declared frame length into `frameBuffer`, then checks and parses the frame. Head type 1 frames
 * are posted directly as results; all other frames go to `responseHandler`. The receive state
 * fields are reused across calls, so bytes of one frame may span several `onDataReceived` calls.
 */
package app.device.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renledex.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.ByteRingBuffer;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.protocol.BaseDeviceManager;
import com.pelrerex.sdk.manager.e.Packet;

import app.device.session.RestonPacket.StatusResponse;
import app.device.session.RestonPacket.DynamicDataBody;
import app.device.session.RestonPacket.FieldListBody;
import app.device.session.RestonPacket.FieldListBody.FieldDescriptor;
import app.device.session.RestonPacket.IntPairBody;
import app.device.session.RestonPacket.MessageFrame;
import app.device.session.RestonPacket.PacketHead;
import app.device.session.RestonPacket.ProductInfoResponse;
import app.device.session.RestonPacket.QuadBody;
import app.device.session.RestonPacket.RecordEntry;
import app.device.session.RestonPacket.RecordListResponse;
import app.device.session.RestonPacket.RecordMatrixBody;
import app.device.session.RestonPacket.RecordQueryBody;
import app.device.session.RestonPacket.RecordQueryResponse;
import app.device.session.RestonPacket.ShortArrayBody;
import app.device.session.RestonPacket.IntBytePayload;
import app.device.session.RestonPacket.TypedBody;
import app.device.session.RestonPacket.VersionResponse;
import app.sleep.analysis.SleepAnalyzer;
import app.util.Logger;
import app.util.TextFormats;
import app.util.TimeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DeviceSession extends BaseDeviceManager {

    /**
     * Packet currently being assembled; a new one replaces it each time a header is accepted, and
     * it is read after the frame fills.
     */
    private RestonPacket connection;

    // 是否正在接收帧数据
    private boolean inFrame = false;
    // 帧头数据读取状态机组件（环形缓冲区和临时字节数组）
    private ByteRingBuffer headerReader;
    private byte[] headerBytes;
    // 已解析的帧头信息（长度等）
    private PacketHead frameHeader;
    // 存储完整帧数据（头+负载）
    private ByteBuffer frameBuffer;
    /**
     * Lazily created single instance; the Context from the first `getInstance` call is the one
     * kept, and later contexts are ignored.
     */
    private static DeviceSession instance;

    /**
     * Tracks whether `AlgorithmUtils.filterInit` has run, so the filter is set up once before the
     * first `filterParse` call.
     */
    private boolean filterInitialized = false;

    /**
     * The 9-slot ring buffer and the 8-byte array form the sliding header window; `frameHeader` is
     * reused for every header search.
     */
    private DeviceSession(Context context) {
        super(context);
        headerBytes = new byte[8];
        headerReader = new ByteRingBuffer(8 + 1);
        frameHeader = new PacketHead();
    }

    public synchronized static DeviceSession getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSession(context);
        }
        return instance;
    }

    public boolean isFilterInitialized() {
        return filterInitialized;
    }

    public void setFilterInitialized(boolean filterInitialized) {
        this.filterInitialized = filterInitialized;
    }

    /**
     * Validates input synchronously and posts a type 1000 failure (status 1) at once for an empty
     * id or a non-positive member id. All network steps then run on the executor.
     */
    public void login(String deviceId, int memberId) {

        if (TextUtils.isEmpty(deviceId) || memberId <= 0) {
            CallbackData cbd = new CallbackData();
            cbd.setType((short) 1000);
            cbd.setStatus(1);
            this.postResult(cbd);
            return;
        }

        if (!canExecute((short) 1000)) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Waits one second before the first login request.
                SystemClock.sleep(1000);

                int timezone = TimeUtil.getTimezoneOffsetSeconds();
                // Current Unix time in seconds, narrowed to int, sent with the login body and also
                // logged as a formatted date.
                int ts = (int) (~0L & (System.currentTimeMillis() / 1000));
                Logger.log(logTag + " login deviceId:" + deviceId + ",memId:" + memberId + ",timezone:" + timezone + ",timestamp:" + ts + ",date:" + TextFormats.formatTime(ts));

                // 字段 2 传用户 ID，字段 3 传时区
                FieldListBody fields = new FieldListBody(new FieldDescriptor[]{
                        new FieldDescriptor((byte) 2, (byte) 4), new FieldDescriptor((byte) 3, (byte) 4),
                });
                // Fills one value per descriptor by its type, so `valueObjs` lines up index for
                // index with `fields.fields`; any unknown type would leave a null slot.
                int len = fields.fields.length;
                Object[] valueObjs = new Object[len];
                for (int i = 0; i < len; i++) {
                    switch (fields.fields[i].type) {
                        case 2: {
                            valueObjs[i] = memberId;
                            break;
                        }
                        case 3: {
                            valueObjs[i] = timezone;
                            break;
                        }
                        default:
                            break;
                    }
                }

                // The device id is copied into a fixed 13-byte field. A 20-byte id keeps its first
                // 13 bytes; a 5-byte id is followed by 8 zero bytes. `getBytes` uses the platform
                // default charset.
                byte[] deviceIdByte = new byte[13];
                byte[] cc = deviceId.getBytes();
                System.arraycopy(cc, 0, deviceIdByte, 0, cc.length > 13 ? 13 : cc.length);
                DynamicDataBody request = new DynamicDataBody(deviceIdByte, ts, fields, valueObjs);

                // Up to 6 login requests; after each accepted one, up to 6 product info reads. The
                // first non-null info ends the task with a success result.
                for (int i = 0; i < 6; i++) {
                    CallbackData cbd = sendRequestWithFlag((byte) 0, request, false);
                    cbd.setType((short) 1000);

                    Logger.log(logTag + " login i:" + i + ",res:" + cbd);
                    if (cbd.isSuccess()) {
                        for (int j = 0; j < 6; ++j) {
                            ProductInfoResponse res = getProductInfo();
                            Logger.log(logTag + " login getProductInfo j:" + j + ",info:" + res);
                            if (res != null) {
                                LoginBean bean = new LoginBean();
                                bean.setDeviceId(res.deviceId);
                                // Hardware version is the main value as a char followed by the
                                // minor value in decimal, e.g. main 65 and minor 3 give "A3".
                                bean.setHardwareVersion((char) res.hardwareMainVer + String.valueOf(res.hardwareMinorVer));
                                cbd.setResult(bean);
                                postResult(cbd);
                                return;
                            }
                        }

                    }
                }

                // Reached only when every attempt failed: posts status 1 and marks the session as
                // logged out.
                CallbackData cbd = new CallbackData();
                cbd.setType((short) 1000);
                cbd.setStatus(1);
                postResult(cbd);
                setLoginState(false);
            }
        });
    }

    /**
     * Posts the outcome of a time sync request as type 2004. The request type byte is 0 and the
     * timestamp is taken when the task runs.
     */
    public void sendSyncTime(int timezone) {
        if (!canExecute((short) 2004)) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData cbd = buildTimestampRequest((byte) 0, timezone);
                cbd.setType((short) 2004);
                postResult(cbd);
            }
        });
    }

    /**
     * Sends the four settings as message 30 together with the timezone and posts the reply as type
     * 2000.
     */
    public void setConfig(boolean withBreath, int stop, int wake, int smooth, int timezone) {
        if (!canExecute((short) 2000)) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                QuadBody rq = new QuadBody(withBreath, stop, wake, smooth);
                CallbackData cbd = sendTimedRequest((byte) 30, rq, timezone);
                cbd.setType((short) 2000);
                postResult(cbd);
            }
        });
    }

    /**
     * `startTime` and `startIndex` select the summaries. `recordCount` is passed only to
     * `SleepAnalyzer`, while each detail read uses the summary's own record count.
     */
    public void downloadHistory(int startTime, int startIndex, int recordCount) {
        if (!canExecute((short) 2013)) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> summarys = querySummary(startTime, startIndex);
                int sz = summarys == null ? -1 : summarys.size();
                Logger.log(logTag + " downHistory querySummarySync size:" + sz + ",dType:" + getDeviceType());
                CallbackData cbd = new CallbackData();
                cbd.setType((short) 2013);
                // A null summary list, from no connection or a failed query, posts status 1. An
                // empty list still posts status 0 with an empty result.
                if (sz == -1) {
                    cbd.setStatus(1);
                    postResult(cbd);
                    return;
                }

                cbd.setStatus(0);
                List<HistoryData> datas = new ArrayList<>();
                if (sz > 0) {
                    Summary summary;
                    Detail detail;
                    Analysis analysis;
                    HistoryData data;
                    for (int i = 0; i < sz; ++i) {
                        summary = summarys.get(i);
                        detail = readDetail(summary.getStartTime(), 0, summary.getRecordCount());
                        // Summaries whose detail read fails are skipped, so the result list can be
                        // shorter than the summary list.
                        if (detail != null) {
                            analysis = SleepAnalyzer.analyze(summary, detail, recordCount, getDeviceType());
                            data = new HistoryData();
                            data.setSummary(summary);
                            data.setDetail(detail);
                            data.setAnalysis(analysis);
                            datas.add(data);
                        }
                    }
                }
                cbd.setResult(datas);
                postResult(cbd);
            }
        });
    }

    @Override
    protected void onStateChanged(CONNECTION_STATE status) {
        super.onStateChanged(status);
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Each byte goes either to the header search or into the current frame; `inFrame` carries
        // this across calls.
        for (byte b : data) {
            if (!inFrame) {
                boolean headerFound = parseHeader(headerReader, headerBytes, b, frameHeader);
                // A header is accepted only if its declared length is at least 8, so the buffer
                // can hold the header bytes written into it first.
                if (headerFound && frameHeader.length >= headerBytes.length) {
                    inFrame = true;
                    connection = new RestonPacket();
                    // The buffer is sized to the whole frame, header included. The header takes
                    // positions 0 to 7 and payload bytes follow until position reaches the limit.
                    frameBuffer = ByteBuffer.allocate(frameHeader.length).order(ByteOrder.BIG_ENDIAN);
                    frameBuffer.limit(frameHeader.length);
                    frameBuffer.position(0);
                    ((PacketHead) connection.header).verifyChecksum(headerBytes);
                    frameBuffer.put(headerBytes);
                }
            } else {
                if (frameBuffer.position() < frameBuffer.limit()) { // 仅在未填满时添加字节
                    frameBuffer.put(b);
                }

                // 帧接收完成,开始解析帧数据
                if (frameBuffer.position() == frameBuffer.limit()) {
                    inFrame = false;
                    // Rewinds so CRC check and parsing both read from the frame's first byte;
                    // `inFrame` is already cleared so the next byte restarts the header search.
                    frameBuffer.position(0);
                    // 完整性校验
                    boolean crcOk = connection.checkCrc(frameBuffer);
                    // 数据解析
                    boolean parseOk = connection.tryParse(frameBuffer);
                    // A frame failing CRC or parsing is dropped with no result posted.
                    if (!crcOk || !parseOk) {
                        continue;
                    }
                    Packet.Head head = connection.header;
                    // Head type 1 frames are turned into results here and never reach
                    // `responseHandler`; the frame's type byte selects the mapping.
                    if (head.type == 1) {
                        byte dataType = connection.frame.type;
                        CallbackData cbd = new CallbackData<>();
                        cbd.setStatus(0);
                        if (dataType == 26) {
                            StatusResponse res = (StatusResponse) connection.frame.body;
                            cbd.setType((short) 2002);
                            // Result is byte 1 only when the reported status is exactly 1; any
                            // other status gives 0.
                            cbd.setResult((byte) (res.status == 1 ? 1 : 0));
                        } else if (dataType == 28) {
                            VersionResponse res = (VersionResponse) connection.frame.body;
                            cbd.setType((short) 2008);
                            cbd.setResult(res.minor);
                        } else if (dataType == 7) {
                            RecordMatrixBody matrixBody = (RecordMatrixBody) connection.frame.body;
                            if (matrixBody != null) {
                                RealTimeData realTimeData = new RealTimeData();
                                // Only the first row of the matrix is used. Columns map through
                                // the layout's field types, e.g. a type 1 field at column 0 sets
                                // heart rate from `rv[0] & 0xffff`.
                                int[] rv = matrixBody.values[0];
                                int len = Math.min(rv.length, matrixBody.layout.fields.length);
                                for (int i = 0; i < len; ++i) {
                                    short fieldType = matrixBody.layout.fields[i].type;
                                    switch (fieldType) {
                                        case 0:
                                            realTimeData.setBreathRate((short) (rv[i] & 0xffff));
                                            break;
                                        case 1:
                                            realTimeData.setHeartRate((short) (rv[i] & 0xffff));
                                            break;
                                        case 2:
                                            realTimeData.setStatus((byte) (rv[i] & 0xff));
                                            break;
                                        case 3:
                                            realTimeData.setStatusValue(rv[i]);
                                            break;
                                        case 5:
                                            realTimeData.setSleepFlag(rv[i] & 0xffff);
                                            break;
                                        case 6:
                                            realTimeData.setWakeFlag(rv[i] & 0xffff);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // A frame with the sleep or wake flag equal to 1 is also posted as
                                // type 2001, before the usual 2007 result.
                                if (realTimeData.getWakeFlag() == 1 || realTimeData.getSleepFlag() == 1) {
                                    CallbackData cbd1 = new CallbackData();
                                    cbd1.setType((short) 2001);
                                    cbd1.setStatus(0);
                                    cbd1.setResult(realTimeData);
                                    postResult(cbd1);
                                }
                                cbd.setType((short) 2007);
                                cbd.setResult(realTimeData);
                            }
                        } else if (dataType == 29) {
                            ShortArrayBody rawDataPack = (ShortArrayBody) connection.frame.body;
                            // Length is 0 when the body or its values are missing; the raw values
                            // are still attached, possibly null.
                            int len = rawDataPack == null || rawDataPack.values == null ? 0 : rawDataPack.values.length;

                            OriginalData rawData = new OriginalData();

                            rawData.setRawData(rawDataPack == null ? null : rawDataPack.values);
                            if (len > 0) {
                                float[] outs;
                                // 首次收到原始数据时初始化过滤器
                                if (!isFilterInitialized()) {
                                    AlgorithmUtils.filterInit();
                                    setFilterInitialized(true);
                                }
                                outs = AlgorithmUtils.filterParse(rawDataPack.values, 0);
                                // Filter output is read in groups of four floats per sample: the
                                // first is breath, the second is heart, and the other two are not
                                // used. A 40-float output gives 10 samples.
                                len = outs == null ? 0 : outs.length / 4;
                                float[] breath = new float[len];
                                float[] heart = new float[len];
                                int index;
                                for (int i = 0; i < len; ++i) {
                                    index = i * 4;
                                    breath[i] = outs[index + 0];
                                    heart[i] = outs[index + 1];
                                }
                                rawData.setBreathRate(breath);
                                rawData.setHeartRate(heart);
                            }
                            cbd.setType((short) 2011);
                            cbd.setResult(rawData);
                        } else {
                            // Any other frame type is posted with that type byte as the callback
                            // type and the parsed body unchanged.
                            cbd.setType(dataType);
                            cbd.setResult(connection.frame.body);
                        }
                        postResult(cbd);
                        continue;
                    }

                    // Frames with any other head type go to the response handler keyed by the
                    // header's sequence number.
                    responseHandler.handle(connection, head.sequence);
                }
            }
        }
    }

    /**
     * Slides a window over the stream one byte per call and returns true once the window holds a
     * header whose markers and checksum match. `frameHeaderBytes` then holds those 8 bytes.
     */
    private boolean parseHeader(ByteRingBuffer buffer, byte[] frameHeaderBytes, byte b, PacketHead packetHead) {
        // 滑动窗口式解析,适应流式数据特征
        buffer.write(b);
        if (buffer.isFull()) {
            // The offsets work out to 0 and 1; together with offset 4 these positions must hold
            // fixed marker values. The int literal compared with `hb_2` equals the sign-extended
            // byte 0xEF.
            byte hb_1 = buffer.peekAt(0xa - 10);
            byte hb_2 = buffer.peekAt(0xb - 10);
            byte hb_5 = buffer.peekAt(4);
            if (hb_1 == 0x12 && hb_2 == 0xffffffef && hb_5 == 0) {
                // Copies capacity minus one bytes, which is 8 for the 9-slot buffer, matching the
                // length of `headerBytes`.
                for (int i = 0; i < buffer.getCapacity() - 1; i++) {
                    byte b1 = buffer.peekAt(i);
                    frameHeaderBytes[i] = b1;
                }
                // On a checksum match the window is emptied, so the frame's next byte is not
                // mistaken for header data.
                if (packetHead.verifyChecksum(frameHeaderBytes)) {
                    buffer.reset();
                    return true;
                }
                buffer.read();
            }
            // Dropping the oldest byte moves the window forward by one for the next call.
            buffer.read();
        }
        return false;
    }

    /**
     * Reads `size` records in pages starting at `start` and fills six parallel arrays indexed by
     * record position. Returns null if not connected or if a page fails six times. Even with size
     * 0, one request is sent before an empty Detail is returned.
     */
    private Detail readDetail(int timestamp, int start, int size) {
        if (!isConnected()) {
            return null;
        }
        Detail detail = null;
        int[] breathAvg = new int[size];
        int[] breathAmp = new int[size];
        int[] heartRate = new int[size];
        int[] moveAmp = new int[size];
        int[] status = new int[size];
        int[] wake = new int[size];

        while (true) {
            RecordListResponse listBody = null;
            // Each page is tried up to 6 times with a 500 ms pause; the request always asks for
            // `size` records from the current `start`.
            for (int i = 0; i < 6; ++i) {
                CallbackData cbd = buildHistoryRequest(timestamp, start, size);
                if (cbd.isSuccess()) {
                    listBody = (RecordListResponse) cbd.getResult();
                    break;
                }
                SystemClock.sleep(500);
            }
            if (listBody != null) {
                int[] values;
                // Rows used are capped by both the reported count and the rows actually present,
                // and the loop below also stops at `size`.
                int available = Math.min(listBody.count, listBody.values == null ? 0 : listBody.values.length);
                for (int i = 0; i < available && start + i < size; ++i) {
                    values = listBody.values[i];
                    if (values == null) {
                        continue;
                    }
                    // Columns map by the layout's field types, so the order of the requested
                    // descriptors does not matter; unknown types are ignored.
                    int fieldCount = Math.min(values.length, listBody.layout.fields.length);
                    for (int j = 0; j < fieldCount; ++j) {
                        switch (listBody.layout.fields[j].type) {
                            case 0: {
                                breathAvg[start + i] = values[j];
                                break;
                            }
                            case 1: {
                                heartRate[start + i] = values[j];
                                break;
                            }
                            case 2: {
                                status[start + i] = values[j];
                                break;
                            }
                            case 3: {
                                moveAmp[start + i] = values[j];
                                break;
                            }
                            case 16: {
                                // Field 16 values are stored multiplied by 100.
                                breathAmp[start + i] = values[j] * 100;
                                break;
                            }
                            case 17: {
                                wake[start + i] = values[j];
                                break;
                            }
                        }
                    }
                }
                // Advances by the reported count, not by rows stored. For example, with size 100,
                // a page of 60 fills 0 to 59, the next page fills 60 to 99, and `start` reaches
                // 100 and ends the loop.
                start += listBody.count;
                if (start >= size) {
                    detail = new Detail();
                    detail.setBreathRate(breathAvg);
                    detail.setHeartRate(heartRate);
                    detail.setStatus(status);
                    detail.setStatusValue(moveAmp);
                    detail.setBreathAmp(breathAmp);
                    detail.setWakeFlag(wake);
                    return detail;
                }
                // Short pause between successive page requests.
                SystemClock.sleep(100);
                continue;
            }
            return null;
        }
    }

    /**
     * Sends message 9 up to 6 times with 500 ms pauses and judges the last reply by its status.
     * Returns null when not connected or the status is nonzero, and an empty list when the reply
     * has no body.
     */
    private List<Summary> querySummary(int timestamp, int position) {
        if (!isConnected()) {
            return null;
        }

        IntPairBody timeQuery = new IntPairBody(timestamp, position);
        TypedBody typedBody = new TypedBody((byte) 0, timeQuery);
        CallbackData cbd = null;
        for (int i = 0; i < 6; ++i) {
            cbd = sendRequest((byte) 9,
                    typedBody);
            if (cbd.isSuccess()) break;
            SystemClock.sleep(500);
        }
        if (cbd.getStatus() == 0) {
            List<Summary> datas = new ArrayList<>();
            RecordQueryResponse result = (RecordQueryResponse) cbd.getResult();
            if (result == null) {
                return datas;
            }
            RecordEntry[] entrys = (RecordEntry[]) result.entries;
            int len = entrys == null ? 0 : entrys.length;
            // Each entry becomes one Summary: timestamp as start time, value as record count, kind
            // as stop mode.
            for (int i = 0; i < len; i++) {
                Summary sum = new Summary();
                sum.setStartTime(entrys[i].timestamp);
                sum.setRecordCount(entrys[i].value);
                sum.setStopMode(entrys[i].kind);
                datas.add(sum);
            }
            return datas;
        }
        return null;
    }

    //获取产品信息
    private ProductInfoResponse getProductInfo() {
        // Sends message 27 with an empty `ProductInfoResponse` as body and returns the parsed
        // reply only when `isResultOk` accepts it; otherwise null.
        if (isConnected()) {
            CallbackData cbd = sendRequestWithFlag((byte) 27, new ProductInfoResponse(), false);
            if (isResultOk(cbd)) {
                return (ProductInfoResponse) cbd.getResult();
            }
        }
        return null;
    }

    /**
     * Builds the message 11 history query. Devices with material 3 ask for fields 16 and 17 on top
     * of fields 0 to 3, which `readDetail` maps into breath amplitude and wake flags.
     */
    private CallbackData buildHistoryRequest(int timestamp, int position, int count) {
        FieldListBody fields;
        // 材质为 3 的设备额外读取字段 16、17
        if (material == 3) {
            fields = new FieldListBody(new FieldDescriptor[]{
                    new FieldDescriptor((byte) 0, (byte) 1),
                    new FieldDescriptor((byte) 1, (byte) 1),
                    new FieldDescriptor((byte) 2, (byte) 1),
                    new FieldDescriptor((byte) 3, (byte) 1),
                    new FieldDescriptor((byte) 16, (byte) 1),
                    new FieldDescriptor((byte) 17, (byte) 1),
            }
            );
        } else {
            fields = new FieldListBody(new FieldDescriptor[]{
                            new FieldDescriptor((byte) 0, (byte) 1),
                            new FieldDescriptor((byte) 1, (byte) 1),
                            new FieldDescriptor((byte) 2, (byte) 1),
                            new FieldDescriptor((byte) 3, (byte) 1),
                    }
            );
        }

        // The count is cut to its low 16 bits, e.g. 70000 is sent as 4464.
        RecordQueryBody timeQuery = new RecordQueryBody(timestamp, position, (short) (count & 0xffff), fields);
        CallbackData cbd = sendRequest((byte) 11,
                timeQuery);
        return cbd;
    }

    private CallbackData buildTimestampRequest(byte type, int timezone) {
        // Current Unix time in seconds as int, sent with the type byte as message 25 along with
        // the timezone.
        int timestamp = (int) (System.currentTimeMillis() / 1000L & (~0));
        IntBytePayload timeQuery = new IntBytePayload(timestamp, type);
        return sendTimedRequest((byte) 25, timeQuery, timezone);
    }

    @Override
    public BaseDeviceManager getManager() {
        return this;
    }

    @Override
    public Packet createPacket(byte subType, byte msgType, Packet.Body pack) {
        // Each packet takes the next header serial number and the next frame sequence. The serial
        // is passed to `encode` together with the sub type.
        byte seq = Packet.Head.nextSerialNumber();
        short frameId = MessageFrame.nextSequence();
        RestonPacket res = new RestonPacket();
        MessageFrame frame = new MessageFrame(msgType, frameId, pack);
        res.frame = frame;
        res.encode(subType, seq);
        return res;
    }
}
