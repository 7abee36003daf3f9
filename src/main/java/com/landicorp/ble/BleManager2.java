/*
 * Runs BleCommand objects one at a time over a BLE link. addCommand queues a command and submits a
 * task to a single-thread executor. processCommand sends the head command's bytes through the
 * CommunicationManagerBase and blocks on a CountDownLatch. The CommunicationCallBack methods on
 * this object (onReceive, onError, onTimeout) then resolve the head command and release the latch.
 * The commands list, responseBuffer and latch are shared between the worker thread and those
 * callbacks. openDevice or openDeviceWithMode must succeed first, or addCommand and processCommand
 * fail commands with code -3.
 */
package com.landicorp.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleManager2 implements CommunicationCallBack {
	
	/**
	 * Pending commands; index 0 is the one being sent or awaited, and each completion path removes
	 * it so the next task finds the following entry at the head.
	 */
	private ArrayList<BleCommand> commands = null;
	
	/**
	 * Maps upper-case hex status codes from progress frames to user-facing messages; see
	 * notifyStatus.
	 */
	private Dictionary<String, String> errorMessages = null;
	
	
	/**
	 * Created anew for each command; when it fires it shuts the executor down, which interrupts
	 * the worker blocked in latch.await().
	 */
	private Timer timeoutTimer;
	
	private CommunicationManagerBase manager = null;
	
	/**
	 * Collects the chunks of one response until the frame is complete.
	 */
	private ByteArrayOutputStream responseBuffer;
	
	/**
	 * Created for each command with a count of 1; the callbacks count it down to let the worker
	 * thread move on.
	 */
	private CountDownLatch latch;
	
	private static BleManager2 instance = null;
	
	private Context context;
	private ExecutorService executor;
	
	public BleManager2(Context context){
		// Library logging stays at level 0 until setDebugLevel2 changes it.
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
		this.context = context;
		commands = new ArrayList<BleCommand>();
		//Init the error message
		errorMessages = new Hashtable<String, String>();
		errorMessages.put("FFFF", "终端应答数据过短");
		errorMessages.put("CE01", "请刷卡");
		errorMessages.put("CE02", "请确认卡号");
		errorMessages.put("CE03", "请输入密码");
		errorMessages.put("CE04", "不支持的指令");
		errorMessages.put("CE05", "非法参数");
		errorMessages.put("CE06", "Data域内容有误");
		errorMessages.put("CE07", "Le不为0");
		errorMessages.put("CE08", "用户操作超时");
		errorMessages.put("CE09", "用户取消操作");
		errorMessages.put("CE0A", "请重刷");
		errorMessages.put("CE10", "请插卡");
		errorMessages.put("CE11", "请刷卡或插入IC卡");
		errorMessages.put("CE12", "请插入IC卡");
		errorMessages.put("CE13", "请刷卡或插入IC卡,设备电量低,请及时充电!");
		// A single worker thread, so commands are exchanged strictly in order; addCommand replaces
		// it after any shutdownNow.
		executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * 返回单例实例，创建失败时返回NULL
	 * @return
	 */
	public static synchronized BleManager2 getInstance(Context context){
		// The context is used only on first creation; later calls return the cached instance
		// whatever context they pass.
		if(instance != null)
		{
			return instance;
		}else{
		try{
				instance = new BleManager2(context);	
			}catch(Exception ex){
				instance = null;
			}
		}
		
		return instance;

	}
	
	/**
	 * 应答超时，移除并通知当前指令
	 */
	private void onCommandTimeout(){
		// Called only when the list is non-empty; removes and notifies only the head, so queued
		// commands still run.
		BleCommand cmd = commands.get(0);
		commands.remove(0);
		if(null != cmd.callback){
			cmd.callback.onFailure(-1, "终端应答数据超时");
		}
	}
	
	public void cancelOperation(){
		if(null != manager){
			manager.breakOpenProcess();
		}
	}
	
	public boolean isDeviceConnected(){
		if(manager == null){
			return false;
		}else{
			return manager.isConnected();
		}
	}
	
	/**
	 * 释放资源并清除单例
	 */
	public void  release(){
		
		// The singleton is cleared before the manager check, so even when no device was opened the
		// next getInstance builds a fresh object.
		instance = null;
		
		if(null == manager){
			return;
		}
		
		manager.closeDevice();
		
		manager.closeResource();
		manager = null;
		
		errorMessages = null;
		commands = null;
		// Interrupts any worker still waiting in processCommand.
		executor.shutdownNow();

	}
	
	public void closeDevice(){
		if(manager != null){
			manager.closeDevice();
		}
		// Shutting the executor down interrupts an in-flight processCommand, which then fails the
		// current command and all queued commands with -1; the next addCommand creates a new
		// executor.
		executor.shutdownNow();
	}
	
	/**
	 * 停止执行器并发送固定的指令帧
	 * 
	 */
	public void sendPing(){
		
		if(manager == null){
			return;
		}else if(!manager.isConnected()){
			return;
		}
		
		
		// Stopping the executor first interrupts any command in progress, so its worker fails it
		// and every queued command with -1 before the fixed frame goes out.
		executor.shutdownNow();
		
		
			if(null == manager || !manager.isConnected()){
				return;
			}
			byte[] sendBuffer = StringUtil.hexStr2Bytes("4C4200062F00FF08000003D3");

			List<Byte> byteList = new ArrayList<Byte>();
        	for(int i = 0; i < sendBuffer.length; i++){
        		byteList.add(sendBuffer[i]);
        	}
        	// Uses a 10000 ms timeout and passes null rather than this object as the callback; the
        	// command list and latch are not touched.
        	manager.exchangeData(byteList, 10000L, null);
	}

	
	@Override
	public void onSendOK() {
		//Ignore this
	}
	
	/**
	 * 
	 * notifies new data are arrived
	 * will be call from onReceive callback
	 * 把收到的数据放入响应，并发送通知
	 * @param content
	 */
	private void deliverResponse(byte[] content){
		// Called from onReceive once a full frame is buffered; the head is removed before it gets
		// the bytes, so the next queued command becomes index 0.
		BleCommand cmd = commands.get(0);
		commands.remove(0);
		cmd.onResponse(content);
	}
	
	/**
	 * 处理数据流
	 */
	private void processCommand(){
		String hexStr;
		hexStr = "exchangceDataWithBand size = "+commands.size();		
		// A fresh buffer for each command keeps leftover bytes of the previous reply out of this
		// frame.
		responseBuffer = new ByteArrayOutputStream();
		BleCommand cmd = commands.get(0);
		hexStr = "Run Command = "+cmd.getClass().getName();
		byte[] command = cmd.toBytes();
		int timeout = cmd.timeout;
		hexStr = "Send data = "+StringUtil.byte2HexStr(command);
		List<Byte> byteList = new ArrayList<Byte>();
		for(int i = 0; i < command.length; i++){
			byteList.add(command[i]);
		}
		// When the link is down the head command is failed with -3 and the whole queue is dropped;
		// the other commands get no callback.
		if((null == manager) || (false == manager.isConnected())){
			cmd.callback.onFailure(-3, "通讯未连接!");
			synchronized (commands) {
				commands.clear();
			}
			return;
		}
		
		// The latch must exist before exchangeData, so a callback arriving at once counts down
		// this command's latch and not the previous one.
		latch = new CountDownLatch(1);
		long t = timeout;
		// On a send failure the command is removed from the list and the latch is never
		// awaited.
		if(manager.exchangeData(byteList, t, this) != 0){
			commands.remove(cmd);
			cmd.callback.onFailure(-2, "发送数据失败");
			return;
		}
		// Fires after the command's timeout, e.g. 5000 ms for a timeout of 5000. Shutting the
		// executor down interrupts the await below and sends control to the catch block.
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				executor.shutdownNow();
			}
		}, t);
		
		try {
			// Returns once onReceive, onError or onTimeout counts down. Throws when the executor
			// is shut down by the timer, sendPing, closeDevice or release.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			if(manager != null){
				List<BleCommand> dropped;
				// An interrupt cancels everything: the list is snapshotted and emptied under the
				// lock, then the current command and the rest are each failed with -1 outside it.
				synchronized (commands) {
					commands.remove(cmd);
					dropped = new ArrayList<BleCommand>(commands);
					commands.clear();
				}
				cmd.callback.onFailure(-1, "用户取消");
				for(BleCommand other : dropped){
					other.callback.onFailure(-1, "用户取消");
				}
			}
		}
		// Stops the timer once the wait ends, so a late firing cannot shut down the worker
		// handling the next command.
		timeoutTimer.cancel();
	}

	/**
	 * 通知错误
	 * @param errorCode
	 * @param errorMsg
	 */
	private void notifyFailure(int errorCode, String errorMsg){
		// Pops the head and reports the error to it; callers count down the latch themselves.
		BleCommand cmd = commands.get(0);
		commands.remove(0);
		CommandCallback callback = cmd.callback;
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
	}
	
	/**
	 * 通知状态信息
	 * @param code
	 */
	@SuppressLint("DefaultLocale")
	public void notifyStatus(byte[] code){
		
		// Progress bytes become an upper-case hex key, e.g. {0xCE,0x01} gives "CE01". An unknown
		// code yields null, which is still passed to onMessage. The head command is not removed,
		// so it keeps waiting for its response.
		String hex = StringUtil.byte2HexStr(code).toUpperCase(Locale.getDefault());
		String hexStr = null;
		hexStr = errorMessages.get(hex);
		BleCommand cmd = commands.get(0);
		cmd.onMessage(hexStr);
	}
	
	/**
	 * function onReceive callback of IBluetooth communication
	 * 
	 * @param recvData
	 */
	@Override
	public void onReceive(byte[] recvData) {
		
		try {
			String hexStr;
			hexStr = "Rev data = "+StringUtil.byte2HexStr(recvData);
			try {
				// Chunks accumulate across calls until the declared frame length is reached.
				responseBuffer.write(recvData);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] receivedData = responseBuffer.toByteArray();
			// Frames must start with 0x4C 0x42; any other start fails the head command with -4. A
			// one-byte first chunk throws on index 1 and reaches the outer catch with the same -4.
			if(receivedData[0] != 0x4c || receivedData[1] != 0x42) {
				if(commands.size() > 0){
					BleCommand cmd = commands.get(0);
					commands.remove(0);
					cmd.callback.onFailure(-4, "帧格式错!");
					latch.countDown();					
				}
				return;
			}
			// With 4 or fewer bytes buffered nothing is decided; the next chunk re-checks the
			// whole buffer.
			if (receivedData.length > 4) {
				// Bytes 2–3 are printed as hex digits and then parsed as decimal. For example,
				// 0x00 0x12 gives "0012", which is 12, so the frame is complete at 12 + 6 = 18
				// bytes. A digit a–f, as in 0x00 0x1A, throws NumberFormatException and fails the
				// command with -4.
				String len = String.format("%02x%02x",receivedData[2],receivedData[3]);
				hexStr = "Rev Length = "+len;
				try{
					int length = Integer.parseInt(len, 10);					
					// Only an exact match completes the frame; a buffer that grows past length + 6
					// keeps waiting for the timer or onTimeout.
					if((length + 6) == responseBuffer.toByteArray().length) {
						// A complete frame with no command left only releases the worker.
						if(commands.isEmpty()){
							latch.countDown();
							return;
						}else{
							deliverResponse(responseBuffer.toByteArray());
						}
						latch.countDown();
					}
				}catch(NumberFormatException ne){
					if(commands.size() > 0){
						BleCommand cmd = commands.get(0);
						commands.remove(0);
						cmd.callback.onFailure(-4, "帧格式错!");
						latch.countDown();					
					}
					return;
				}
				
			}
		} catch (Exception ex) {
			if(commands.size() > 0){
				BleCommand cmd = commands.get(0);
				commands.remove(0);
				cmd.callback.onFailure(-4, "帧格式错!");
				latch.countDown();					
			}
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onError(int errorCode, String errorMessage) {
		String hexStr = "onError"+errorCode;				
		// Codes 20 and 21 are treated as a lost link. A close broadcast is sent and the queue is
		// cleared. Only the head command is told, with -3 and the code appended to the message.
		if(errorCode==20||errorCode==21){
			Intent intent = new Intent();
			intent.setAction("com.landicorp.bleBroadcast");
			intent.putExtra("deviceState", "close");
			context.sendBroadcast(intent);
			if(commands.size() > 0){
				BleCommand bleCommand = commands.get(0);
				commands.clear();
				bleCommand.callback.onFailure(-3,errorMessage+Integer.toString(errorCode));
				latch.countDown();
			}
			return;
		}
		if(commands.isEmpty()){
			return;
		}
		// Codes 12 and 13 leave the head command waiting for its reply or a timeout.
		if((errorCode == 12) 
				|| (errorCode == 13)){
			//ignore this error
			return;
		}else{
			notifyFailure(errorCode, errorMessage);
			latch.countDown();
		}
	}
	
	@Override
	public void onProgress(byte[] progress) {
		
		String hexStr = "on progress data = "+StringUtil.byte2HexStr(progress);
		
		if(commands.isEmpty()){
			return;
		}else{
		notifyStatus(progress);}
	}
	/**
	 * on time out
	 */
	@Override
	public void onTimeout() {
		// The latch is counted down even with an empty list, releasing a worker whose command was
		// already removed.
		if(commands.isEmpty()){
			;
		}else{
		onCommandTimeout();}
		latch.countDown();
	}
	
	/**
	 * search devices
	 * @param listener
	 * @param onlyPaired
	 * @param onlyBonded
	 * @param timeout
	 */
	public synchronized void searchDevices(CommunicationManagerBase.DeviceSearchListener listener,
			boolean onlyPaired, boolean onlyBonded, long timeout){
		// The timeout is multiplied by 1000 before the call, so 10 becomes 10000.
		CommunicationManagerBase.searchDevices(
				listener,
				CommunicationManagerBase.SearchMode.LEBLUETOOTH,
				context, 
				timeout*1000);
	}
	
	/**
	 * set the debug level
	 * @param level
	 */
	public synchronized void setDebugLevel2(int level){
		CommunicationManagerBase.getLogCtrl().setDebugLevel(level);
	}
	
	/**
	 * stop Search
	 */
	public synchronized void stopSearch(){
		CommunicationManagerBase.stopSearch();
	}
	
	public boolean openDevice(DeviceInfo deviceInfo){
		if (manager==null)
		{
			// The manager is created lazily on the first open and reused until release clears it.
			manager=CommunicationManagerBase
					.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW,context);
		}
		// The callback given here only broadcasts health data, and a close state on error; command
		// replies come to this object through exchangeData. Returns true only when openDevice
		// returns 0.
		return 0 == manager.openDevice(deviceInfo.getIdentifier(),new CommunicationCallBack() {
					@Override
					public void onHealthDataChange(byte[] healthData) {
						String hexStr = "onHealthDataChange1  "+StringUtil.byte2HexStr(healthData);
						Intent intent = new Intent();
						intent.setAction("com.landicorp.healthDataBroadcast");
						intent.putExtra("heathData", healthData);
						context.sendBroadcast(intent);					
					}
					@Override
					public void onError(int errorCode, String errorMessage) {
                        Intent intent = new Intent();
                        intent.setAction("com.landicorp.bleBroadcast");
                        intent.putExtra("deviceState", "close");
                        context.sendBroadcast(intent);
					}
					@Override
					public void onTimeout() {}
					
					@Override
					public void onSendOK() {}
					
					@Override
					public void onReceive(byte[] receivedData) {}
					
					@Override
					public void onProgress(byte[] progress) {}
				},
				CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
	}

	public boolean openDeviceWithMode(DeviceInfo deviceInfo,int connectType,int protectionLevel){
		if (manager==null)
		{
			manager=CommunicationManagerBase
					.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW,context);
		}
		// Same as openDevice, but connectType and protectionLevel are forwarded to the library's
		// open call.
		return 0 == manager.openDevice(deviceInfo.getIdentifier(),new CommunicationCallBack() {
					@Override
					public void onHealthDataChange(byte[] healthData) {
						String hexStr = "onHealthDataChange  "+StringUtil.byte2HexStr(healthData);
						Intent intent = new Intent();
						intent.setAction("com.landicorp.healthDataBroadcast");
						intent.putExtra("heathData", healthData);
						context.sendBroadcast(intent);	
					}
					@Override
					public void onError(int errorCode, String errorMessage) {
						Intent intent = new Intent();
						intent.setAction("com.landicorp.bleBroadcast");
						intent.putExtra("deviceState", "close");
						context.sendBroadcast(intent);
					}
					@Override
					public void onTimeout() {}
					
					@Override
					public void onSendOK() {}
					
					@Override
					public void onReceive(byte[] receivedData) {}
					
					@Override
					public void onProgress(byte[] progress) {}
				},
				CommunicationManagerBase.CommunicationMode.MODE_DUPLEX,connectType,protectionLevel);
		
		
	}
	
	/**
	 * add a new command
	 * @param cmd
	 */
	public void addCommand(BleCommand cmd){
		// While there is no connected manager, commands are refused with -3 and not queued.
		if((manager == null) || !manager.isConnected()){
			cmd.callback.onFailure(-3, "通讯未连接!");
			return;
		}else{
		synchronized (commands) {
			commands.add(cmd);
		}
		
		String hexStr = "ADD new Command to list= "+ cmd.getClass().getName()+" size = "+commands.size(); 
		
		// The timer, sendPing, closeDevice or release may have shut the executor down; a new one
		// is created so the queue can continue.
		if(executor.isShutdown()){
			executor = Executors.newSingleThreadExecutor();
		}
		
		// Each task works on whatever command is at index 0 when it runs, not necessarily cmd; one
		// task is submitted per added command.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					processCommand();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		}
	}
}
