package com.zalsarel.lib.core;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.exception.BleException;
import com.zalsarel.lib.core.exception.DisconnectException;
import com.zalsarel.lib.core.response.AuthTimeResponse;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.DisplayConfigResponse;
import com.zalsarel.lib.core.response.DisplayFOAResponse;
import com.zalsarel.lib.core.response.ForceUpdateResponse;
import com.zalsarel.lib.core.response.HistoryRecordResponse;
import com.zalsarel.lib.core.response.M2ScaleConfigurationResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeBLEResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeWifiResponse;
import com.zalsarel.lib.core.response.M2ScaleWifiConfigResponse;
import com.zalsarel.lib.core.response.PushWifiResponse;
import com.zalsarel.lib.core.response.ResponseParser;
import com.zalsarel.lib.core.response.ScaleClearResponse;
import com.zalsarel.lib.core.response.ScaleFOAResponse;
import com.zalsarel.lib.core.response.ScaleLogResponse;
import com.zalsarel.lib.core.response.ScaleResetResponse;
import com.zalsarel.lib.core.response.VersionInfoResponse;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.ParserUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class IntentServiceCompat extends IntentService {

	/** 连接超时 **/
	private CustomTimer mConnectTimer;

	/** Start id of the request being handled, passed to stopSelf **/
	private int mCurrentStartId = -1;
	private static final String EXTRA_START_ID = "IntentServiceCompat.startId";
	
	public IntentServiceCompat() {
		super("Mo_intent_service");
	}

	/** Callback which will be invoked while in connection related events */
	public static ConnectionCallback mCallback;
	/** The callback set for this instance's latest request, seen when it was started **/
	private ConnectionCallback mRequestCallback;
	private static DebugLogCallback mDebugLogCallback;
	/** UUIDs **/
	final static UUID NORMAL_UUID_DEVICE_SERVICE = UUID.fromString("0000a400-0000-1000-8000-00805f9b34fb");
	final static UUID NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000a402-0000-1000-8000-00805f9b34fb");
	final static UUID NORMAL_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000a401-0000-1000-8000-00805f9b34fb");
	
	final static UUID WECHAT_UUID_DEVICE_SERVICE = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
	final static UUID WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
	final static UUID WECHAT_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
	
	/** 连接状态 **/
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * 0 matches none of the state constants below, so a fresh service is in no named state until
	 * connect() sets CONNECTING.
	 */
	private int mConnectionState = 0;

	/** Connection status **/
	private static final int STATE_CONNECTING = -1;
	private static final int STATE_CONNECTED = -2;
	private static final int STATE_CONNECTED_AND_READY = -3;
	private static final int STATE_DISCONNECTING = -4;
	private static final int STATE_DISCONNECTED = -6;
	private static final int STATE_CLOSED = -5;

	/**
	 * 正常错误码
	 */
	protected int mError = 0;
	public static final int ERROR_SERVICE_DISCOVER_FAILED = -1;
	public static final int ERROR_SERVICE_NOT_FOUND = -2;
	public static final int ERROR_ENABLE_NOTIFICATION_FAILED = -5;
	public static final int ERROR_WRITE_FAILED = -6;
	public static final int ERROR_BLUETOOTH_DISABLED = -7;
	public static final int ERROR_SERVICE_DISCOVERY_NOT_STARTED = -8;
	/**
	 * the error code indicating the connection error, the code would return by
	 * exception case: 1. writing characteristic to peripheral; 2. enable
	 * notification for characteristic.
	 */
	public static final int ERROR_CONNECT_CANNOT_REACH = -9;
	
	/**连接超时**/
	public final static int ERROR_CONNECT_TIME_OUT = -10;

	private Object mLock = new Object();
	private boolean mNotificationEnabled = true;
	// flag for current writing completed
	private boolean mWriteComplete = true;
	/**
	 * Set together with ERROR_CONNECT_TIME_OUT by the connect timer.
	 */
	private boolean mConnectTimeOut = false;//连接是否已经超时

	/**
	 * Collects frames that arrive while a write or the descriptor write is pending. It is reset to
	 * null before each new exchange step.
	 */
	private byte[] mInterruptedDataBuffer = null;

	/**
	 * buffer for catching received data, when pending requests
	 */
	private BluetoothRequest mPeripheralRequest;

	/** True 表示是微信模式下的服务UUID
	 * False 表示常规模式下ServiceUUID
	 */
	private boolean isWechatModeServiceUUID = false;

  /**Implements callback methods for GATT events that the app cares about.  For example,
     * connection change and services discovered.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
    	        
        // Frames are only assembled into mPeripheralRequest while no write is pending and the
        // notification descriptor write has been confirmed. Otherwise they accumulate in
        // mInterruptedDataBuffer, and that buffer becomes the start of the next request.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        	byte[] data = characteristic.getValue();
        	if(mWriteComplete && mNotificationEnabled){
				postConnectionLogCallback("接收数据: " + BinaryUtil.byteArrayToString(data) + ", mInterruptedDataBuffer:" + mInterruptedDataBuffer
						+ ", mPeripheralRequest: " + mPeripheralRequest + ", mConnectionState: " + mConnectionState + ", mError: " + mError);
        		synchronized (mLock) {
        			if(mPeripheralRequest == null){
        				if(mInterruptedDataBuffer != null && mInterruptedDataBuffer.length > 0){
        					data = BinaryUtil.combineArrays(mInterruptedDataBuffer, data);
        				}
        				mPeripheralRequest = new BluetoothRequest(data);
        			}else{
        				mPeripheralRequest.appendFrame(data);
        			}
        		}
        		// Waiters recheck hasMoreFrame() on every frame, so the wait ends once the last
        		// frame of the package has arrived.
        		wakeUp(); //wake up for the last data package length
        	}else{
        		//缓存未在等待期间到达的数据
        		if(mInterruptedDataBuffer == null){
        			mInterruptedDataBuffer = new byte[]{};
        		}
        		mInterruptedDataBuffer = BinaryUtil.combineArrays(mInterruptedDataBuffer, data);
        		
        		Trace.e("===Caution, came un-welcomed data from scale: " 
        				+ BinaryUtil.byteArrayToHexString(mInterruptedDataBuffer));
        	}
        }
        

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
        		BluetoothGattCharacteristic characteristic, int status) {
        	super.onCharacteristicWrite(gatt, characteristic, status);
			// On failure mWriteComplete stays false, and the nonzero mError makes the writer throw
			// BleException.
			if(status == BluetoothGatt.GATT_SUCCESS){
				postConnectionLogCallback("数据发送成功..");
				mWriteComplete = true;
			}else{
				postConnectionLogCallback("Error: onCharacteristicWrite failed!");
				mError = ERROR_WRITE_FAILED;
			}
			wakeUp();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt,final int status, final int newState) {
        	// A non-success status is treated as unreachable whatever newState is.
        	if(status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
        			mConnectionState = STATE_CONNECTED;
					postConnectionLogCallback("connection succeed: " + gatt.getDevice().getAddress());
					try {
						// This waits on the callback object, not mLock, so nothing calls notify on
						// it. It is a plain pause of up to 1400 ms before service discovery
						// starts.
						synchronized (this) {
							this.wait(1400);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Returns without waking the waiter. connect() keeps waiting in
					// STATE_CONNECTED until onServicesDiscovered reports.
					if (gatt.discoverServices()) {
						// wait for onServicesDiscovered
						return;
					}
	        		mError = ERROR_SERVICE_DISCOVERY_NOT_STARTED;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        			postConnectionLogCallback("onConnectionStateChange..Connection has been shut down!");
        			mConnectionState = STATE_DISCONNECTED;
                }
            } else {
        		postConnectionLogCallback("Connection state change error: " + status + " newState: " + newState);
        		mError = ERROR_CONNECT_CANNOT_REACH;
            }
        	wakeUp();
        }
        
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if(status == BluetoothGatt.GATT_SUCCESS){
				postConnectionLogCallback("onDescriptorWrite written to descr. " + descriptor.getUuid()
						+ ", value: " + ParserUtils.parse(descriptor));
				// Releases enableNotification's wait and allows incoming frames to be assembled
				// rather than buffered.
				mNotificationEnabled = true;
			}else{
				postConnectionLogCallback("Error: onDescriptorWrite error " + status);
				mError = ERROR_ENABLE_NOTIFICATION_FAILED;
			}
			wakeUp();
        }

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Exits waiting state
				mConnectionState = STATE_CONNECTED_AND_READY;
				postConnectionLogCallback("onServicesDiscovered... status = " + status);
				// The state is already set to ready when this check runs. A missing service is
				// signalled through mError only.
				if (gatt.getService(getConServiceUUID()) == null) {
					// 当前设备不可用(未发现可用服务(a400).)
					postConnectionLogCallback("Error: 当前设备不可用(未发现可用服务(a400).)");
					mError = ERROR_SERVICE_DISCOVER_FAILED;
				}
			} else {
				mError = ERROR_SERVICE_NOT_FOUND;
				postConnectionLogCallback("Error: onServicesDiscovered received status: " + status);
			}
			wakeUp();
		}
    };
    
    /**
	 * called by framework
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Trace.i("IntentServiceCompat created!");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			intent.putExtra(EXTRA_START_ID, startId);
		}
		mRequestCallback = mCallback;
		super.onStart(intent, startId);
	}

    /**
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
        Trace.i("onHandleIntent started!");
        ConnectRequestInfo requestInfo = (ConnectRequestInfo) intent.getSerializableExtra("requestInfo");
        mCurrentStartId = intent.getIntExtra(EXTRA_START_ID, -1);
        ResponseCommandType requestCommandType = requestInfo.getCommandType();
	  //根据请求信息设置是否使用微信模式的UUID
        isWechatModeServiceUUID = requestInfo.isWechatModeServiceUUID();
        mCallback.onConnecting(requestCommandType);		
      // Blocks until the link is ready, has dropped, has failed, or the connect timer fires. A
      // null result only means the adapter is off or missing, and mError then holds
      // ERROR_BLUETOOTH_DISABLED.
      BluetoothGatt gatt = connect(requestInfo.getTargetDevice(), false);
      if(gatt == null){
			Trace.e("Ble adapter not opened!");
			mCallback.onConnectError(mError);
			return;
		}
        // Every error code is negative and 0 means no error, so mError >= 0 means nothing has
        // failed so far. CONNECTED_AND_READY is set only after a successful service discovery.
        if(mError >= 0 && mConnectionState == STATE_CONNECTED_AND_READY){
        	// onServicesDiscovered sets ERROR_SERVICE_DISCOVER_FAILED when this service is absent,
        	// so the check above keeps this lookup from returning null.
        	BluetoothGattService deviceService = gatt.getService(getConServiceUUID());
    	  	BluetoothGattCharacteristic mScaleIndicatorChar = deviceService.getCharacteristic(
    	  			getCharacticsIndicatorUUID());
    	  	BluetoothGattCharacteristic mScaleWriteChar = deviceService.getCharacteristic(
    	  			getWriteCharacticsUUID());

			try {
				//1. clear the pending data buffer before enabling notification
				mInterruptedDataBuffer = null;
				//reset the request before starting waiting!
				mPeripheralRequest = null;

	    	  	//open notification, and listening the first package
	    	  	if (!enableNotification(gatt, true, mScaleIndicatorChar)) {
	    	  		throw new BleException(ERROR_ENABLE_NOTIFICATION_FAILED);
	    	  	}

	    	  	//init step, received the Time Request(first package package), and respond at once
				postConnectionLogCallback("start receiving the init(first) request!");
				//data arrived while enabling notification is treated as the beginning of the first package
				BluetoothRequest mScaleRequest = waitUntilDataReceived(mInterruptedDataBuffer);
				postConnectionLogCallback("received init(first) data with lenght:" + mScaleRequest.getContentLength());
				// The scale must open the exchange with command 10001. Anything else aborts the
				// session with ERROR_WRITE_FAILED.
				if (10001 != mScaleRequest.getCommandIdInt()) {
					throw new BleException("The scale does not send the first package after notification enabled!");
				}
				postConnectionLogCallback("start writing the time response" + " !mScaleRequest = " + mScaleRequest);
				// Drops the finished init request so its frames are not mixed into the next
				// response.
				mPeripheralRequest = null;
				BaseAppResponseV2 requestTimeResponse = new AuthTimeResponse();
				while (requestTimeResponse.hasMoreFrame()) {
					byte[] data = requestTimeResponse.getNextFrame();
					writeCharacteristicResponseData(gatt, mScaleWriteChar, data);
				}

				//step 2.write the data request package
				postConnectionLogCallback("start writing data with expected commanad!(" + requestInfo.getCommandType().name() + ")");
				// Starts at -1 so the loop always runs at least once. Only history and log results
				// carry a sequence. Every other command returns 0 from parseResultFromPeripheral
				// and finishes after one round.
				byte dataSequence = -1;
				// a data sequence of 0 means the transmission is complete
				while (dataSequence != 0) {
					BaseAppResponseV2 requestDataResponse = createReponseWithCommand(requestInfo, dataSequence);
					// Frames that arrive while this round's writes are pending collect here. They
					// are then handed to waitUntilDataReceived as the start of the reply.
					mInterruptedDataBuffer = null;
					mPeripheralRequest = null;
					while (requestDataResponse.hasMoreFrame()) {
						writeCharacteristicResponseData(gatt, mScaleWriteChar, requestDataResponse.getNextFrame());
					}

					//step 3.1 wait for the package switch on
					waitUntilDataReceived(mInterruptedDataBuffer);

					//###############response our receiving message###################
					//step 3.2 handle the resolved data(bodyPayLoad)
					int mPeripheralCommand = mPeripheralRequest.getSubCommandFromBodyInt();
					
					Object data = ResponseParser.postDataTransferComplete(mPeripheralCommand ,mPeripheralRequest.getContentBody(), 
							requestCommandType);
					callbackReceivedData(data);
					//step 3.3 get the data sequence from the data object
					dataSequence = parseResultFromPeripheral(data, mPeripheralCommand);
					if(dataSequence != 0){
						postConnectionLogCallback("Not reach the last data, continue requesting data!");
					}
				}

				postConnectionLogCallback("Request has been fully completed!");
				// A status of 0 makes terminateConnection report onRequestCompletely instead of an
				// error.
				terminateConnection(gatt, 0);
			} catch (DisconnectException e) {
				e.printStackTrace();
				postConnectionLogCallback(e.getMessage());
				Trace.e("DisconnectException..error = -9, callback: " + mCallback);
				terminateConnection(gatt, ERROR_CONNECT_CANNOT_REACH);
			} catch (BleException e) {
				// error case
				e.printStackTrace();
				// in case the connection not being cleaned up properly
				terminateConnection(gatt, ERROR_WRITE_FAILED);
			}
    	}else {
    	  //connect status
    	Trace.e("An error occurred while connecting to the device:" + ERROR_CONNECT_CANNOT_REACH);
        terminateConnection(gatt, ERROR_CONNECT_CANNOT_REACH);
      }
	}
	
	/**
	 * called by framework
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Trace.d("Ble Core Service destroyed!");
		// The callbacks are static, so clearing them here keeps a finished service from holding
		// listeners until the next request sets them again. mCallback is cleared only while it is
		// still the one this instance's requests used, so a request started while this instance
		// stops keeps its callback.
		if (mCallback == mRequestCallback) {
			mCallback = null;
		}
		mDebugLogCallback = null;
	}
	
	/**
	 * Connect to the device with the given mac address
	 * 
	 * @param mac
	 * @param autoReconnect Automatically reconnect to the device in case this feature is supported
	 */
	protected BluetoothGatt connect(String mac, boolean autoReconnect) {
		//check if the bluetooth adapter is enabled
		if(!isBleAdapterAvailable()){
			mError = ERROR_BLUETOOTH_DISABLED;
			return null;
		}
		mConnectionState = STATE_CONNECTING;
		mError = 0;
		mWriteComplete = true;
		mConnectTimeOut = false;
		//开启一个定时器，用来主动断开连接
		startConnectOutTimer();
		postConnectionLogCallback("*****Connecting to device " + mac + "*****");
		BluetoothDevice device = mBtAdapter.getRemoteDevice(mac);
		BluetoothGatt gatt = device.connectGatt(this, autoReconnect, mGattCallback);
		
		try {
			synchronized (mLock) {
				// Exits on ready, on disconnected, or on any nonzero mError. The timeout also sets
				// mError, so a timeout always ends this loop.
				while ((mConnectionState == STATE_CONNECTING 
						|| mConnectionState == STATE_CONNECTED
								|| mConnectTimeOut) && mError == 0){
					mLock.wait();
				}
			}
		} catch (final InterruptedException e) {
			postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
		}

		//停止掉定时器
		stopConnectTimer();

		return gatt;
	}


	/**
	 * 显示发送或者接收的日志：用于调试时使用
	 *
	 * @param message
	 */
	protected final void postConnectionLogCallback(String message) {
		// Messages containing "Error" go to the error log; all others go to info.
		if(message != null && message.contains("Error")){
			Trace.e(message);
		}else{
			Trace.i(message);
		}
		
		// Posted to the main looper so the debug listener is always invoked on the UI thread,
		// whichever Binder or worker thread logs.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mDebugLogCallback != null){
					mDebugLogCallback.onConenctionMessage(message);
				}
			}
		});
	}

	/**
	 * A state of 0 reports success; any other value is passed to onConnectError. The callback is
	 * invoked before the gatt is closed, and the service then stops itself unless a newer request is queued.
	 */
	protected final void terminateConnection(BluetoothGatt gatt, int state) {
		// Disconnect from the device
		if(mConnectionState != STATE_DISCONNECTED){
			disconnect(gatt);

			postConnectionLogCallback("Disconnected");
		}
		// callback with the scale data or error
		if(null != mCallback){
			if (state == 0) {
				mCallback.onRequestCompletely();
			} else {
				mCallback.onConnectError(state);
			}
		}
		
		// Close the device
		//在关闭之前，先刷新一下蓝牙设备的GATT缓存 
		refreshDeviceCache(gatt, false);
		close(gatt);
		
		this.stopSelf(mCurrentStartId);
	}
	
	/**
	 * Disconnects from the device
	 */
	private void disconnect(BluetoothGatt gatt) 
	{
		// Skipping disconnect when already down prevents waitUntilDisconnected from blocking on an
		// event that will never come.
		if (mConnectionState == STATE_DISCONNECTED)
			return;
		
		mConnectionState = STATE_DISCONNECTING;
		postConnectionLogCallback("Disconnecting from the device...");
		gatt.disconnect();
		
		waitUntilDisconnected();
	}
	
	/**
	 * Closes the device. After closing a new connection has to be established 
	 * to get services again.
	 */
	private void close(BluetoothGatt gatt) {
		postConnectionLogCallback("Cleaning up...gatt.close()");
		gatt.close();
		mConnectionState = STATE_CLOSED;
	}
	
	/**
	 * 等待断开连接
	 */
	private void waitUntilDisconnected() {
		try {
			synchronized (mLock) {
				// A nonzero mError also ends this wait. With an earlier error still set, the wait
				// returns immediately without waiting for the disconnect callback.
				while (mConnectionState != STATE_DISCONNECTED 
						&& mError == 0) {
					mLock.wait();
				}
			}
		} catch (final InterruptedException e) {
			postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
		}
	}
	
	/**
	 * 释放所有线程
	 */
	private void wakeUp() {
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}
	
	/************************************************
	 * 
	 * 连接功能
	 * 
	 ***********************************************/
	private boolean isBleAdapterAvailable(){
		// The adapter is fetched again whenever it is missing or disabled, so enabling Bluetooth
		// between requests is picked up.
		if(mBtAdapter == null || !mBtAdapter.isEnabled()){
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService( BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
			return mBtAdapter != null && mBtAdapter.isEnabled();
		}else{
			return true;
		}
	}

	/* Refreshing the device to clear it's cache*/
    private void refreshDeviceCache(BluetoothGatt gatt, boolean force){
    	/*
    	 * If the device is bonded this is up to the Service Changed characteristic to notify Android that the services has changed. 
    	 * There is no need for this trick in that case. 
    	 * If not bonded, the services are cleared by using the hidden refresh method.
    	 */
    	if(force || gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
    		postConnectionLogCallback("gatt.refresh()");
    		/* 
    		 * There is a refresh() method in BluetoothGatt class but for now it's hidden. We will call it using reflections.
    		 */
    		try {
    			// getMethod throws rather than returning null when the method is absent; the catch
    			// below handles that case.
    			final Method refresh = gatt.getClass().getMethod("refresh");
    			if(refresh != null) {
    				final boolean success = (Boolean) refresh.invoke(gatt);
    				Trace.e("Refreshing result: " + success);
    			}
    		} catch (Exception e) {
    			Trace.e("An exception occurred while refreshing device.");
    			postConnectionLogCallback("Refreshing failed");
    		}
    	}
    }
	
	/**
	 * 启用通知
	 * 
	 * @param enable
	 * @param indicatorCharatistic
	 */
	private boolean enableNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic indicatorCharatistic) 
			throws DisconnectException, BleException{

		// Cleared first so frames arriving before the descriptor write is confirmed go to
		// mInterruptedDataBuffer.
		mNotificationEnabled = false;
		boolean success;
		if(gatt == null)
			return false;
		
		success = gatt.setCharacteristicNotification(indicatorCharatistic, enable);
		if (!success) {
			return false;
		}
		
		BluetoothGattDescriptor descriptor = null;
		List<BluetoothGattDescriptor> descriptors = indicatorCharatistic.getDescriptors();
		if(descriptors.size() > 0){
			// Only the first descriptor is written. The code assumes it is the client
			// configuration descriptor.
			descriptor = descriptors.get(0);
		}
		
		if(descriptor == null)
			return false;

		if(enable){
			postConnectionLogCallback("enable notification");
			// Indications, not notifications, are requested when enabling.
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		}else{
			postConnectionLogCallback("disable notification");
			descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}
		
		success = gatt.writeDescriptor(descriptor);
		
		try {
			synchronized (mLock) {
				while (success && !mNotificationEnabled && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0) {
					mLock.wait();
				}
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		// Disconnect is checked before error here, while the write and receive paths check error
		// first.
		if (!mNotificationEnabled && mConnectionState != STATE_CONNECTED_AND_READY)
			throw new DisconnectException("");
		if (!mNotificationEnabled && mError != 0)
			throw new BleException(mError);

		return success;
	}

	
	/**
	 * 写入特征值数据并等待写入完成
	 * 
	 * @param gatt
	 * @param characteristic
	 * @param values
	 */
	private void writeCharacteristicResponseData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] values) 
			throws BleException, DisconnectException{
		mWriteComplete = false;
		try {
			synchronized (mLock) {
				// Adds a pause of up to 20 ms before every frame, so a multi-frame response takes
				// at least 20 ms per frame.
				this.mLock.wait(20);//写入前等待20毫秒
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		postConnectionLogCallback("发送数据: " + BinaryUtil.byteArrayToString(values));
		characteristic.setValue(values);
		gatt.writeCharacteristic(characteristic);
		
		try {
			synchronized (mLock) {
				// Ends when the write completes, the link leaves the ready state, or any error is
				// recorded.
				while (!mWriteComplete && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0) {
					mLock.wait();
				}
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		if (!mWriteComplete && mError != 0)
			throw new BleException(mError);

		if (!mWriteComplete && mConnectionState != STATE_CONNECTED_AND_READY)
			throw new DisconnectException("Connection error on writing characteristic!");
	}
	
	/**
	 * wait until received the data package from the scale based on the 
	 * special flag(length in our case) in BluetoothRequest
	 * 
	 * @return
	 * @throws BleException
	 * @throws DisconnectException
	 */
	private BluetoothRequest waitUntilDataReceived(byte[] lastPendingData) 
			throws BleException, DisconnectException{
		//start with the data received while not waiting, if any
		synchronized (mLock) {
			if(mPeripheralRequest == null && lastPendingData != null && lastPendingData.length > 0){
				// Buffered frames seed the request, so a reply that began early is completed rather
				// than lost. A request the callback has already started is kept.
				mPeripheralRequest = new BluetoothRequest(lastPendingData);
			}
		}
		
		try {
			synchronized (mLock) {
				// Null means nothing has arrived yet. hasMoreFrame() means the package is still
				// incomplete.
				while (((mPeripheralRequest  == null || mPeripheralRequest.hasMoreFrame())
						&& mConnectionState == STATE_CONNECTED_AND_READY && mError == 0)) {
					mLock.wait();
				}
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		// An incomplete package with a recorded error becomes BleException. An incomplete package
		// after a link drop becomes DisconnectException.
		if ((mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) 
				&& mError != 0)
			throw new BleException(mError);

		if ((mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) 
				&& mConnectionState != STATE_CONNECTED_AND_READY) 
			throw new DisconnectException("Connection error on receiving init data!");
		return mPeripheralRequest;
	}
	
	/**
	 * 创建命令
	 * 
	 * @param requestInfo
	 * @param dataSequence
	 */
	private BaseAppResponseV2 createReponseWithCommand(ConnectRequestInfo requestInfo, byte dataSequence){
		ResponseCommandType commandType = requestInfo.getCommandType();
		BaseAppResponseV2 requestCommandResponse = null;
		// For both Wi-Fi commands, index 0 of the wifi parameter is the SSID and index 1 is the
		// password. Only the SSID is logged.
		if(commandType == ResponseCommandType.request_config_wifi){
			String ssid = requestInfo.getWifiParameter()[0];
			String pwd = requestInfo.getWifiParameter()[1];
			postConnectionLogCallback("ssid:" + ssid + ", pwd: ******");
			requestCommandResponse = new PushWifiResponse(ssid, pwd);
		}else if(commandType == ResponseCommandType.request_config_display){
			DisplayConfig config = requestInfo.getDisplayConfigParameter();
			requestCommandResponse = new DisplayConfigResponse(config);
		}else if(commandType == ResponseCommandType.request_scale_FOA){
			requestCommandResponse = new ScaleFOAResponse();
		}else if(commandType == ResponseCommandType.request_pull_version_power){
			requestCommandResponse = new VersionInfoResponse();
		}else if(commandType == ResponseCommandType.request_history_data){
			requestCommandResponse = new HistoryRecordResponse(dataSequence);
		}else if(commandType == ResponseCommandType.request_scale_reset){
			requestCommandResponse = new ScaleResetResponse();
		}else if(commandType == ResponseCommandType.request_display_FOA){
			int hwVersion = requestInfo.getHwVersion();
			byte[] swVersion = requestInfo.getSwVersion();
			requestCommandResponse = new DisplayFOAResponse(hwVersion, swVersion);
		}else if(commandType == ResponseCommandType.request_scale_log){
			requestCommandResponse = new ScaleLogResponse(dataSequence);
		}else if(commandType == ResponseCommandType.request_scale_clear){
			requestCommandResponse = new ScaleClearResponse(requestInfo.isAutoZero());			
		}else if(commandType == ResponseCommandType.request_M2_scale_wifi) {
			String ssid = requestInfo.getWifiParameter()[0];
			String pwd = requestInfo.getWifiParameter()[1];
			postConnectionLogCallback("ssid:" + ssid + ", pwd: ******");
			requestCommandResponse = new M2ScaleWifiConfigResponse(ssid, pwd);
		}else if(commandType == ResponseCommandType.request_M2_scale_config) {
			requestCommandResponse = new M2ScaleConfigurationResponse(requestInfo.getM2ScaleConfiguration());
		}else if(commandType == ResponseCommandType.request_M2_scale_upgradeWifi) {
			requestCommandResponse = new M2ScaleUpgradeWifiResponse();
		}else if(commandType == ResponseCommandType.request_M2_scale_upgradeBLE){
			requestCommandResponse = new M2ScaleUpgradeBLEResponse();
		}else if(commandType == ResponseCommandType.request_force_upgrade_scale_hardware) {
			requestCommandResponse = new ForceUpdateResponse(requestInfo.getHardWareLowVersion(),
					requestInfo.getHardWareHighVersion());
		}
		// Stays null for any command type not listed above.
		return requestCommandResponse;
	}

	public static void setDebugLogCallback(DebugLogCallback callback) {
		mDebugLogCallback = callback;
	}

	/**
	 * 
	 * 回调功能
	 * 
	 ***/
	/**
	 * @param data
	 */
	private void callbackReceivedData(Object data) {
		// Only version, history and log results are forwarded. Other parsed results, and null,
		// produce no data callback.
		if(data != null && mCallback != null){
			if (data instanceof VersionPowerInfo){
				mCallback.onReadVersionData((VersionPowerInfo)data);
			}else if (data instanceof HistoryRecord){
				mCallback.onReadHistoryData((HistoryRecord)data);
			}else if (data instanceof ScaleLogEntity){
				mCallback.onReadScaleLog((ScaleLogEntity)data);
			}
		}
	}

	private byte parseResultFromPeripheral(Object data, int subCommand){
		if(data == null){
			postConnectionLogCallback("数据传输完成");
		}else if(data instanceof  VersionPowerInfo){
			postConnectionLogCallback("Pull VersionInfo Complete:" + (VersionPowerInfo)data);
		}else if(data instanceof HistoryRecord) {
			// A nonzero sequence makes onHandleIntent request the next chunk with that value.
			return ((HistoryRecord)data).getDataSequence();
		}else if(data instanceof ScaleLogEntity) {
			return ((ScaleLogEntity)data).getDataSequence();
		}
		return 0;
	}

	/*启动连接超时计时器 */
	private void startConnectOutTimer(){
		// The timeout sets both mError and mConnectTimeOut, so whichever the waiting loop checks,
		// it wakes with an error.
		mConnectTimer = new CustomTimer(
				10, /* 连接超时时长 */
				new CustomTimer.CustomTimerCallback(){
					
					@Override
					protected void onTimeout(String tags) {
						// Runs on the timer's thread and only sets flags and wakes waiters.
						// Cleanup is left to the waiting thread.
						mError = ERROR_CONNECT_TIME_OUT;
						mConnectTimeOut = true;
						wakeUp();
					}
			
				},
				"connect");
	}
	
	/*停止连接超时计时器 */
	private void stopConnectTimer(){
		if (mConnectTimer != null){
			mConnectTimer.stop();
			mConnectTimer = null;
		}
	}

	/**
	 * 获取针对不同连接模式下的UUID参数
	 * @return
	 */
	private UUID getConServiceUUID() {
		return isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_SERVICE : NORMAL_UUID_DEVICE_SERVICE;
	}

	private UUID getCharacticsIndicatorUUID() {
		return isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS :
				NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS;
	}

	private UUID getWriteCharacticsUUID() {
		return isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_WRITE_CHARACTICS : NORMAL_UUID_DEVICE_WRITE_CHARACTICS;
	}
}
