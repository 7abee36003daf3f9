/*
 * Turns app calls into work for the BleManager2 returned by getInstance for the given Context.
 * Opening comes in two forms: the asynchronous ones run the open on a new thread and post the
 * outcome to the main looper, while the Sync variants block the caller. Each device command method
 * builds a command object, copies its arguments into that object's fields, stores the callback as
 * both callback and listener, and hands the command to addCommand without waiting. Most connection
 * methods are synchronized on this instance, but breakOpenProcess, isConnected and the command
 * builders are not.
 */
package com.landicorp.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.ble.BleCallbacks.ApduCallback;
import com.landicorp.ble.BleCallbacks.BindCallback;
import com.landicorp.ble.BleCallbacks.CycleDataCallback;
import com.landicorp.ble.BleCallbacks.DateTimeCallback;
import com.landicorp.ble.BleCallbacks.DeleteFileCallback;
import com.landicorp.ble.BleCallbacks.DeviceInfoCallback;
import com.landicorp.ble.BleCallbacks.FlushBalanceCallback;
import com.landicorp.ble.BleCallbacks.OpenDeviceCallback;
import com.landicorp.ble.BleCallbacks.PowerDownCallback;
import com.landicorp.ble.BleCallbacks.PowerUpCallback;
import com.landicorp.ble.BleCallbacks.RawCommandCallback;
import com.landicorp.ble.BleCallbacks.ReadFileCallback;
import com.landicorp.ble.BleCallbacks.ReadPageCallback;
import com.landicorp.ble.BleCallbacks.SetDateTimeCallback;
import com.landicorp.ble.BleCallbacks.SetParamsCallback;
import com.landicorp.ble.BleCallbacks.SetTlvCallback;
import com.landicorp.ble.BleCallbacks.SystemPowerCallback;
import com.landicorp.ble.BleCallbacks.TlvDataCallback;
import com.landicorp.ble.BleCallbacks.WritePageCallback;
import com.landicorp.command.ApduCommand;
import com.landicorp.command.BindBandCommand;
import com.landicorp.command.CycleDataCommand;
import com.landicorp.command.DeleteFileCommand;
import com.landicorp.command.FlushBalanceCommand;
import com.landicorp.command.GetDateTimeCommand;
import com.landicorp.command.GetDeviceInfoCommand;
import com.landicorp.command.GetTlvDataCommand;
import com.landicorp.command.PowerDownCommand;
import com.landicorp.command.PowerUpCommand;
import com.landicorp.command.RawCommand;
import com.landicorp.command.ReadFileCommand;
import com.landicorp.command.ReadPageCommand;
import com.landicorp.command.SetDateTimeCommand;
import com.landicorp.command.SetParamsCommand;
import com.landicorp.command.SetTlvDataCommand;
import com.landicorp.command.SystemPowerCommand;
import com.landicorp.command.WritePageCommand;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.Map;
import java.util.Set;

public class BleClient {

    /**
     * getLibVersion returns the same literal without reading this constant, so both must be edited
     * together.
     */
    public static final String DEF_LIB_VERSION = "Kernel_V1.0.5_20170227";

    public static String getLibVersion(){
        return "Kernel_V1.0.5_20170227";
    }
	/**
	 * All work is delegated to this manager; the constructor sets it and nothing here reassigns
	 * it.
	 */
	private BleManager2 mCommandMachine = null;
	
	public BleClient(Context context) {
		super();
		this.mCommandMachine = BleManager2.getInstance(context);
	}

    /**
     * 打开蓝牙设备
     * @param info 蓝牙信息
     * @param callback 操作结果回调函数
     */
    public synchronized void openDevice(final DeviceInfo info, final OpenDeviceCallback callback) {
        // The open runs on a new thread, so synchronized guards only the start of that thread; two
        // quick calls can still have two opens running at once.
        new Thread(){
            public void run() {
                boolean result = mCommandMachine.openDevice(info);
                if (result) {
                    // Each outcome is posted to the main looper, so onSuccess or onFailure runs on
                    // the main thread; callback is dereferenced there, so it must not be null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            };
        }.start();
    }

    /**
     * 打开蓝牙设备
     * @param info 蓝牙信息
     * @param callback 操作结果回调函数
     */
    public synchronized void openDevice(final DeviceInfo info,
                                        final int mode, final int timeOutInSeconds, final OpenDeviceCallback callback) {
        // Same thread-and-post flow as the two-argument openDevice, but the open goes through
        // openDeviceWithMode with the given mode and timeout.
        new Thread(){

            @Override
            public void run() {
                boolean result = mCommandMachine.openDeviceWithMode(info, mode, timeOutInSeconds);
                if (result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 打开蓝牙设备(阻塞操作)
     * @param info 蓝牙信息
     */
    public synchronized boolean openDeviceSync(DeviceInfo info) {
        // Blocks the calling thread and holds this client's lock for the whole open, so other
        // synchronized methods on this client wait until it returns.
        boolean result = mCommandMachine.openDevice(info);
        return result;
    }
    /**
     * 打开蓝牙设备
     * @param info 蓝牙信息
     */
    public synchronized boolean openDeviceSync(DeviceInfo info,int mode,
                                               int timeOutInSeconds) {
        // Blocking counterpart of the mode-and-timeout openDevice; mode and timeout pass through
        // unchanged.
        boolean result = mCommandMachine.openDeviceWithMode(info, mode, timeOutInSeconds);
        return result;
    }

    /**
     * 打开蓝牙设备取消
     */
    public void breakOpenProcess() {
        // Left unsynchronized so another thread can ask the manager to cancel while openDeviceSync
        // still holds the lock.
        mCommandMachine.cancelOperation();
    }
	
	/**
	 *  断开设备蓝牙连接
	 */
	public synchronized void disconnectLink() {
		// Calls the manager's closeDevice, while this class's closeDevice calls the manager's
		// release, so choose by the manager step you need.
		mCommandMachine.closeDevice();
	}
    /**
     *  关闭设备
     */
    public synchronized void closeDevice() {
        mCommandMachine.release();
    }


	
	/**
	 * 检查设备连接状态
	 * @return Boolean true已连接 false未连接
	 */
	public  boolean isConnected() {
		// Unsynchronized, so it answers from the manager at once even while a blocking open holds
		// this client's lock.
		return mCommandMachine.isDeviceConnected();
	}
	
	/**
	 * 搜索蓝牙设备
	 * @param listener 搜索结果回调函数
	 * @param filterSamePair 过滤相同的MAC
	 * @param resetAdapter 重置蓝牙设备
	 * @param timeout 搜索超时
	 *
	 */
	public synchronized void searchDevice(CommunicationManagerBase.DeviceSearchListener listener, boolean filterSamePair, boolean resetAdapter,
			long timeout) {
		// All four arguments pass to the manager unchanged; the listener is the manager's own
		// type, not one of BleCallbacks.
		mCommandMachine.searchDevices(listener, filterSamePair, resetAdapter, timeout);
	}
	
	/**
	 * 强制停止搜索蓝牙设备
	 */
	public synchronized void stopSearchDev() {
		mCommandMachine.stopSearch();
	}


    /**
     * 中止当前执行指令
     *
     */

    public synchronized void cancelExchange() {
        // Cancels by asking the manager to send a ping; no command object is queued for it.
        mCommandMachine.sendPing();
    }
	
	/**
	 * 设置调试日志级别
	 * @param logLevel 日志输出级别
	 */
	public synchronized void setLogLevel(int logLevel) {
		// The level is forwarded unchanged to setDebugLevel2.
		mCommandMachine.setDebugLevel2(logLevel);
	}

    /**
     *  读取设备信息
     * @param callback 操作结果回调函数
     */
    public void getDeviceInfo(final DeviceInfoCallback callback) {
        // Pattern shared by each helper from here to powerDownICCard: build the command, fill its
        // fields, put the callback in both callback and listener, queue it with addCommand and
        // return without waiting.
        GetDeviceInfoCommand devInfoCmd = new GetDeviceInfoCommand();
        // BleCommand.onResponse reports failures through callback, so it must not be null.
        devInfoCmd.callback = callback;
        devInfoCmd.listener = callback;
        mCommandMachine.addCommand(devInfoCmd);
    }

    /**
     *  写入TLV格式参数
     * @param params 需要写入的参数
     * @param callback 操作结果回调函数
     */
    public void setTLVtagsData(final Map<Integer, byte[]> params, final SetTlvCallback callback) {
        SetTlvDataCommand writeTLVtagsData = new SetTlvDataCommand();
        // The caller's map is stored by reference, not copied, so leave it unchanged after this
        // call.
        writeTLVtagsData.tlvData = params;
        writeTLVtagsData.callback = callback;
        writeTLVtagsData.listener = callback;
        mCommandMachine.addCommand(writeTLVtagsData);
    }

    /**
     *  读取TLV格式参数
     * @param keys 读取的参数key列表
     * @param callback 操作回调函数
     */
    public void getTLVtagsData(final Set<Integer> keys, final TlvDataCallback callback) {
        GetTlvDataCommand getTLVtagsData = new GetTlvDataCommand();
        // The key set is kept by reference too, as are the byte arrays handed to the helpers
        // below.
        getTLVtagsData.tags = keys;
        getTLVtagsData.callback = callback;
        getTLVtagsData.listener = callback;
        mCommandMachine.addCommand(getTLVtagsData);
    }

    /**
     *  写入个性化参数
     * @param obParams 需要写入的参数
     * @param callback 操作结果回调函数
     */
    public void setPersonalParams(final ResponseData obParams, final SetParamsCallback callback) {
        SetParamsCommand cmd = new SetParamsCommand();
        // A ResponseData object is the input here, carried to the command as personalParams.
        cmd.personalParams = obParams;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     *  设置时间
     * @param time 时间
     * @param callback 操作结果回调函数
     */
    public void setDateTime(final String time, final SetDateTimeCallback callback) {
        SetDateTimeCommand cmd = new SetDateTimeCommand();
        // No format check is made on the time string; it reaches the command as given.
        cmd.time = time;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     *  获取时间
     * @param callback 操作结果回调函数
     */
    public void getDateTime(final DateTimeCallback callback) {
        GetDateTimeCommand getSysDateAndTime = new GetDateTimeCommand();
        // Takes no arguments; the time arrives as a string in DateTimeCallback.onSuccess.
        getSysDateAndTime.callback = callback;
        getSysDateAndTime.listener = callback;
        mCommandMachine.addCommand(getSysDateAndTime);
    }
    /**
     * 绑定
     * @param bindData 绑定数据
     * @param callback 操作结果回调函数
     */
    public void bindBand(final byte[] bindData,
                                      final BindCallback callback) {
        BindBandCommand cmd = new BindBandCommand();
        cmd.bindData = bindData;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     *  刷新寄存区
     * @param flushBalanceData 刷新寄存区数据
     * @param callback 操作结果回调函数
     */
    public void flushBalance(byte[] flushBalanceData,
                             FlushBalanceCallback callback) {

        FlushBalanceCommand cmd = new FlushBalanceCommand();
        cmd.flushBalanceData = flushBalanceData;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 设置电源使用模式
     * @param workMode 工作模式
     * @param callback 操作结果回调函数
     */
    public void setSystempPower(byte workMode,
                                SystemPowerCallback callback) {
        SystemPowerCommand cmd = new SystemPowerCommand();
        // workMode is a single raw byte, and its accepted values are not checked here.
        cmd.workMode = workMode;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 读取循环数据
     * @param cycledata 需要读取的循环数据
     * @param callback 操作结果回调函数
     */
    public void cycleDataTest(byte[] cycledata, CycleDataCallback callback) {
        CycleDataCommand cmd = new CycleDataCommand();
        // Going by the code rather than the name, this queues an ordinary CycleDataCommand
        // carrying the given bytes.
        cmd.cycleData = cycledata;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 发送apdu指令
     * @param index 卡片类型
     * @param data 指令域
     * @param callback 操作结果回调函数
     */
    public void sendAPDU(byte index, byte[] data, ApduCallback callback) {
        ApduCommand cmd = new ApduCommand();
        // The card-type byte and the data bytes go into index and sendData; the reply bytes arrive
        // in ApduCallback.onSuccess.
        cmd.index = index;
        cmd.sendData = data;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }
    /**
     * 读取sel78
     * @param index 页地址
     * @param callback 操作结果回调函数
     */
    public void sel78ReadPage(byte index, ReadPageCallback callback) {
        ReadPageCommand cmd = new ReadPageCommand();
        // Only the page index is sent; the page bytes come back through
        // ReadPageCallback.onSuccess.
        cmd.index = index;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 写入sel78
     * @param index 页地址
     * @param sendata 写入的数据
     * @param callback 操作结果回调函数
     */
    public void sel78WritePage(byte index, byte[] sendata, WritePageCallback callback) {
        WritePageCommand cmd = new WritePageCommand();
        // Write counterpart of sel78ReadPage: the same index byte, plus the bytes to write in
        // pageData.
        cmd.index = index;
        cmd.pageData = sendata;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 读取文件或记录
     * @param keyIndex 密钥索引
     * @param isKeyA 是否使用KEY A
     * @param block 块号
     * @param callback 操作结果回调函数
     */
    public void readFileOrRecords(byte keyIndex, boolean isKeyA, byte[] block, ReadFileCallback callback) {
        ReadFileCommand cmd = new ReadFileCommand();
        cmd.keyIndex = keyIndex;
        // The boolean is stored as useKeyA; keyIndex and block pass through unchanged.
        cmd.useKeyA = isKeyA;
        cmd.block = block;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }
    /**
     * 原始的指令
     * @param code 原始的指令
     * @param callback 操作结果回调函数
     */
    public void sendRawCommand(byte[] code, RawCommandCallback callback) {
        RawCommand cmd = new RawCommand();
        // The bytes are stored as instruction with no checks here, and the reply arrives as raw
        // bytes.
        cmd.instruction = code;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }
    /**
     * 删除文件或记录
     * @param index 索引
     * @param callback 操作结果回调函数
     */
    public void delFileOrRecords(byte index, DeleteFileCallback callback) {
        DeleteFileCommand cmd = new DeleteFileCommand();
        // Only the index byte is sent, and success carries no data.
        cmd.index = index;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }
    /**
     * 对IC卡进行上电
     * @param index 卡槽
     * @param callback 操作结果回调函数
     */
    public void powerUpICCard(byte index, PowerUpCallback callback) {
        PowerUpCommand cmd = new PowerUpCommand();
        // The slot byte is stored as index, and success yields a string named atr.
        cmd.index = index;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 对IC卡进行下电
     * @param index 卡槽
     * @param callback 操作结果回调函数
     */
    public void powerDownICCard(byte index, PowerDownCallback callback) {
        PowerDownCommand cmd = new PowerDownCommand();
        // Pairs with powerUpICCard on the same slot byte, and success carries no data.
        cmd.index = index;
        cmd.callback = callback;
        cmd.listener = callback;
        mCommandMachine.addCommand(cmd);
    }

    /**
     * 执行蓝牙命令
     * @param cmd 命令
     */
    public void execCommand(BleCommand cmd) {
        // Queues a caller-built command as is; unlike the helpers, it sets neither callback nor
        // listener, so callback must already be set before queuing.
        mCommandMachine.addCommand(cmd);
    }

}
