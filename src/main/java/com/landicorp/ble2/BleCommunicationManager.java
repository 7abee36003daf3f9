/*
 * Manages one BLE link: it scans for LE devices, connects over GATT with retries, turns on
 * notifications on a fixed characteristic, and then carries framed request and reply exchanges.
 * Callers use the singleton; openDevice must succeed before exchangeData or cancelExchange have
 * any effect, and closeDevice tears everything down. Outgoing frames are posted to a send thread,
 * which packs each one, writes it in 20-byte chunks and waits for the peer's ACK. Notification
 * chunks are queued to a receive thread, which rebuilds frames, acknowledges data and routes the
 * results. Results reach the caller's CommunicationCallBack on a separate callback thread, and a
 * state field guarded by the manager's monitor decides whether each event is delivered, buffered
 * or dropped.
 */
package com.landicorp.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.link.CommPackage;
import com.landicorp.robert.comm.link.IToolPack;
import com.landicorp.robert.comm.link.IToolPackContext;
import com.landicorp.robert.comm.link.IToolUnPack;
import com.landicorp.robert.comm.link.PackageTool;
import com.landicorp.robert.comm.link.SyncQueue;
import com.landicorp.robert.comm.setting.BleCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.robert.comm.util.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The Bluetooth manager, adapter and context are static, so every instance shares them. All public
 * entry points synchronize on the instance, so a long openDevice or closeDevice blocks exchanges
 * and searches until it returns.
 */
@SuppressLint("NewApi") public class BleCommunicationManager
  extends CommunicationManagerBase
{
  private static BleCommunicationManager sInstance;
  protected static BluetoothManager bluetoothManager;
  protected static BluetoothAdapter bluetoothAdapter;
  /**
   * Context from the getInstance(Context) call that created the singleton; used for the BLE
   * feature checks and for connectGatt.
   */
  protected static Context m_context;
  /**
   * Characteristic whose notifications carry incoming bytes; onCharacteristicChanged queues only
   * values from this UUID.
   */
  protected static final UUID notifyCharUuid;
  /**
   * Characteristic that writeChunks writes to. openDevice fails with -2 if the discovered service
   * lacks it, and onCharacteristicWrite only handles confirmations for this UUID.
   */
  protected static final UUID writeCharUuid;
  /**
   * Descriptor on the notify characteristic that onServicesDiscovered writes with
   * ENABLE_NOTIFICATION_VALUE; a successful write of it is what completes a connection.
   */
  protected static final UUID cccdUuid;
  /**
   * Service that must be present after discovery; both the notify and the write characteristic are
   * taken from it.
   */
  protected static final UUID serviceUuid;
  protected static final UUID altServiceUuid;
  protected static final UUID altCharUuid;
  protected BleCommParam mBleCommParam = null;
  /**
   * Monitor that searchDevices waits on while the adapter is being enabled;
   * mBluetoothStateReceiver notifies it.
   */
  protected final Object mBluetoothStateLock = new Object();
  /**
   * Monitor shared by openDevice, closeResource and the GATT callbacks. Connect results are
   * written under it, and each result notifies it to end the waiter's timed wait.
   */
  protected final Object mConnectLock = new Object();
  /**
   * Monitor for a single chunk write: writeChunks waits on it, and onCharacteristicWrite or
   * notifyWriteLock wakes it.
   */
  protected final Object mSendHandlerLock = new Object();
  /** Held while one frame is written, so that the frames of two threads do not mix. */
  protected final Object mFrameLock = new Object();
  /**
   * Set by onCharacteristicWrite only when the confirmed value matches mWriteChar1bytes; read
   * after the wait to decide whether the chunk went through.
   */
  protected boolean mWriteChar1wrote = false;
  /**
   * True once the notification descriptor write has succeeded; openDevice needs it together with a
   * found service to finish opening.
   */
  protected boolean mServiceBonded = false;
  /**
   * Keeps the openDevice retry loop running. Only a successful descriptor write clears it, and
   * every failure callback sets it again.
   */
  protected boolean mConnectPending = false;
  /**
   * True from a reported connection until disconnect. When it is set, cleanup code disconnects
   * first and waits for the callback before closing the GATT.
   */
  protected boolean mServiceDiscovering = false;
  /**
   * Set by the five-argument openDevice so that its timeout and attempt count override both the
   * defaults and the loaded parameters. Every return path of openDevice clears it, so the override
   * covers one call.
   */
  protected boolean mUserSetTimeout = false;
  /**
   * Connection attempts and the wait per attempt in seconds. The values 5 and 6 are the defaults;
   * they are replaced from BleCommParam or by the caller.
   */
  protected int mReconnectNum = 5;
  protected int mConnectTimeoutSec = 6;
  /**
   * Volatile because the scan timeout runnable reads it on the main looper.
   */
  protected volatile boolean mScanning = false;
  protected Handler mScanTimeoutHandler = null;
  protected Runnable mScanTimeoutRunnable = null;
  protected CommunicationManagerBase.CommunicationMode m_communicationMode = CommunicationManagerBase.CommunicationMode.MODE_DUPLEX;
  /**
   * Held weakly, so the manager does not keep the caller's callback alive; once it has been
   * collected, notifications carry null and are dropped.
   */
  protected volatile WeakReference<CommunicationCallBack> m_callbackRef = new WeakReference<>(null);
  /**
   * Set only at the end of a successful openDevice and cleared first in closeResource; almost
   * every operation returns early while it is false.
   */
  protected volatile boolean m_connected = false;
  protected volatile BluetoothGatt mBluetoothGatt = null;
  protected volatile BluetoothDevice mBluetoothDevice = null;
  protected volatile BluetoothGattService mBluetoothGattSevice = null;
  protected volatile BluetoothGattService mBluetoothGattSevice1 = null;
  protected volatile BluetoothGattCharacteristic mBluetoothGattCharacteristicNotify = null;
  protected volatile BluetoothGattCharacteristic mBluetoothGattCharacteristicNotify1 = null;
  protected volatile BluetoothGattDescriptor mBluetoothGattDescriptorNotify = null;
  protected volatile BluetoothGattDescriptor mBluetoothGattDescriptorNotify1 = null;
  protected volatile BluetoothGattCharacteristic mBluetoothGattCharacteristicWrite = null;
  /**
   * Addresses already reported during the current search, mapped to names. Cleared at the start of
   * each searchDevices, so each device is reported once per search.
   */
  protected Map<String, String> foundDevices = new HashMap<>();
  protected CallbackHandler mCallbackHandler = null;
  protected HandlerThread m_CBThread = null;
  protected HandlerThread m_sendThread = null;
  protected SendHandler m_sendHandler = null;
  protected RecvThread m_recvThread = null;
  /**
   * Carries ACK, NAK and cancel events from the receive thread, plus stop events, to the send
   * thread while it waits for a reply.
   */
  protected SyncQueue<ExchangeEvent> m_eventQueue = new SyncQueue<>();
  /**
   * Raw notification chunks from onCharacteristicChanged, consumed in order by the receive thread.
   */
  protected SyncQueue<byte[]> m_receiveFrameQueue = new SyncQueue<>();
  protected SyncQueue<byte[]> m_sendFrameQueue = new SyncQueue<>();
  /**
   * Progress and reply data that arrived while a master-slave exchange was still waiting for its
   * ACK; onSendOk delivers them. Every progress chunk is kept, but only the latest reply.
   */
  protected List<byte[]> mPendingProgress = new ArrayList<>();
  protected List<byte[]> mPendingReceive = new ArrayList<>();
  /**
   * Timer for the running exchange or cancel. A fresh one is created for each schedule, because a
   * cancelled java.util.Timer cannot take new tasks.
   */
  protected Timer m_exchangeTimer = null;
  /**
   * Copy of the chunk being written; onCharacteristicWrite compares the confirmed value against
   * it.
   */
  protected byte[] mWriteChar1bytes = new byte[0];
  /**
   * Set by the disconnect callback; closeResource skips its disconnect wait when the link has
   * already gone down.
   */
  protected boolean mDisconnected = false;
  protected WeakReference<CommunicationManagerBase.DeviceSearchListener> searchListenerRef = new WeakReference<>(null);
  /**
   * Exchange state. It is changed only under the manager's monitor, and the delivery methods read
   * it to decide whether to deliver, buffer or drop.
   */
  private volatile ConnectionState m_connectionState = ConnectionState.STATE_CLOSED;
  /**
   * Handles classic discovery broadcasts: it reports each LE-type device once and turns the
   * discovery-finished broadcast into discoverComplete.
   */
  private final BroadcastReceiver foundDeviceReceiver = new BroadcastReceiver()
  {
    @Override
    @SuppressLint({"NewApi"})
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      CommunicationManagerBase.DeviceSearchListener listener = BleCommunicationManager.this.searchListenerRef.get();
      if (BluetoothDevice.ACTION_FOUND.equals(action))
      {
        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // getType needs API level 18, so on older releases found devices are ignored.
        int i = Build.VERSION.SDK_INT;
        if (i >= 18)
        {
          int type = device.getType();
          // A device is reported and recorded only while a listener is present.
          if ((type == BluetoothDevice.DEVICE_TYPE_LE) && (!BleCommunicationManager.this.foundDevices.containsKey(device.getAddress())) && (listener != null))
          {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
            deviceInfo.setName(device.getName());
            deviceInfo.setIdentifier(device.getAddress());
            listener.discoverOneDevice(deviceInfo);
            BleCommunicationManager.this.foundDevices.put(device.getAddress(), device.getName());
          }
        }
      }
      else if ((!BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
          && (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) && (listener != null))
      {
        // The discovery-started broadcast is ignored; only the finished broadcast reaches the
        // listener.
        listener.discoverComplete();
      }
    }
  };
  /**
   * Reports each address once per search, with its RSSI and raw scan record. The address is
   * recorded even when no listener is set.
   */
  protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
  {
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
      Map<String, String> devices = BleCommunicationManager.this.foundDevices;
      if ((devices != null) && (!devices.containsKey(device.getAddress())))
      {
        BleCommunicationManager.this.foundDevices.put(device.getAddress(), device.getName());
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
        deviceInfo.setName(device.getName());
        deviceInfo.setIdentifier(device.getAddress());
        deviceInfo.setRSSI(rssi);
        deviceInfo.setScanRecord(scanRecord);
        CommunicationManagerBase.DeviceSearchListener listener = BleCommunicationManager.this.searchListenerRef.get();
        if (listener != null)
        {
          listener.discoverOneDevice(deviceInfo);
        }
      }
    }
  };
  protected final BluetoothGattCallback mBluetoothGattCallback = new GattCallback();
  /**
   * Wakes searchDevices when the adapter reaches a final state (on, off or an unknown value);
   * transitional states keep it waiting.
   */
  protected final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
      {
        // A missing extra yields Integer.MIN_VALUE, which falls into the default branch and also
        // wakes the waiter.
        int i = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        synchronized (BleCommunicationManager.this.mBluetoothStateLock)
        {
          switch (i)
          {
          case BluetoothAdapter.STATE_OFF: 
            BleCommunicationManager.this.mBluetoothStateLock.notify();
            break;
          case BluetoothAdapter.STATE_TURNING_ON: 
          case BluetoothAdapter.STATE_TURNING_OFF: 
            break;
          case BluetoothAdapter.STATE_ON: 
            BleCommunicationManager.this.mBluetoothStateLock.notify();
            break;
          default: 
            BleCommunicationManager.this.mBluetoothStateLock.notify();
            break;
          }
        }
      }
    }
  };
  
  /**
   * cccdUuid is built with shortToUuid, which gives 00002902-0000-1000-8000-00805f9b34fb.
   */
  static
  {
    notifyCharUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    writeCharUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    cccdUuid = shortToUuid("2902");
    serviceUuid = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    altServiceUuid = UUID.fromString("444E414C-4933-4543-AE2E-F30CB91BB70D");
    altCharUuid = UUID.fromString("444E414C-4971-4B7B-BEC9-59537EC3FB9C");
  }
  
  protected BleCommunicationManager(Context context)
  {
    bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
    // getAdapter can return null on hardware without Bluetooth; later code checks bluetoothAdapter
    // against null in several places.
    bluetoothAdapter = bluetoothManager.getAdapter();
    m_context = context;
  }
  
  /**
   * Never creates the instance: it returns null until getInstance(Context) has been called with a
   * non-null context.
   */
  public static synchronized BleCommunicationManager getInstance()
  {
    BleCommunicationManager instance = sInstance;
    if (instance != null) {
      return instance;
    }
    return null;
  }
  
  /**
   * Creates the singleton on the first call with a non-null context; later calls return it and
   * ignore their context.
   */
  public static synchronized BleCommunicationManager getInstance(Context context)
  {
    BleCommunicationManager instance = sInstance;
    if (instance != null) {
      return instance;
    }
    if (context != null) {
      return sInstance = new BleCommunicationManager(context);
    }
    return null;
  }
  
  /**
   * Invokes a method named refresh on the current GATT object by reflection and returns its
   * boolean result. A missing GATT, or any exception including the method not existing, yields
   * false.
   */
  private boolean refreshDeviceCache()
  {
    if (this.mBluetoothGatt != null)
    {
      try
      {
        BluetoothGatt gatt = this.mBluetoothGatt;
        Method refresh = gatt.getClass().getMethod("refresh");
        if (refresh != null) {
          return (Boolean)refresh.invoke(gatt);
        }
      }
      catch (Exception e) {}
    }
    return false;
  }
  
  /**
   * Expands a four-character short form by inserting it into the fixed base; for example, "2902"
   * gives 00002902-0000-1000-8000-00805f9b34fb. Any other length returns null. Four non-hex
   * characters pass the regex but make UUID.fromString throw IllegalArgumentException.
   */
  public static UUID shortToUuid(String shortUuid)
  {
    if (!shortUuid.matches(".{4}")) {
      return null;
    }
    return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
  }
  
  /**
   * All three worker threads are daemons, so they do not keep the process alive. openDevice starts
   * them after the link is set up, and closeResource stops them.
   */
  protected void startRecvThread()
  {
    this.m_recvThread = new RecvThread();
    this.m_recvThread.setDaemon(true);
    this.m_recvThread.setName("Robert.BTLE.RecvThread");
    this.m_recvThread.start();
  }
  
  /**
   * The handler is built on the thread's looper, and getLooper waits for that looper to exist, so
   * frames can be posted as soon as this method returns.
   */
  protected void startSendThread()
  {
    this.m_sendThread = new HandlerThread("Robert.BTLE.SendThread");
    this.m_sendThread.setDaemon(true);
    this.m_sendThread.start();
    this.m_sendHandler = new SendHandler(this.m_sendThread.getLooper());
  }
  
  /**
   * User callbacks run on this thread, so a slow callback cannot stall sending or receiving.
   */
  protected void startCallbackThread()
  {
    this.m_CBThread = new HandlerThread("Robert.BTLE.CallBackThread");
    this.m_CBThread.setDaemon(true);
    this.m_CBThread.start();
    this.mCallbackHandler = new CallbackHandler(this.m_CBThread.getLooper());
  }
  
  /**
   * Sends a cancel frame (type 67), replacing any queued frames. Returns -2 when not connected, -3
   * when a master-slave cancel is already running, and otherwise 0. The send thread reports
   * success as error 12 once the peer sends a type-67 frame back. In master-slave mode, if the
   * state is still canceling after 6 seconds, queued frames are dropped and error 13 is reported.
   */
  @Override
  public synchronized int cancelExchange()
  {
    if (!this.m_connected) {
      return -2;
    }
    if ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX != this.m_communicationMode) && (ConnectionState.STATE_CANCELING == this.m_connectionState)) {
      return -3;
    }
    // Replacing the exchange timer keeps a running exchange timeout from firing during the cancel.
    cancelExchangeTimer();
    this.m_connectionState = ConnectionState.STATE_CANCELING;
    sendFrame((byte)67, null);
    scheduleExchangeTimer(new TimerTask()
    {
      @Override
      public void run()
      {
        // The task runs on the timer thread, so it takes the manager's monitor before reading the
        // state.
        synchronized (BleCommunicationManager.this)
        {
          if ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX != BleCommunicationManager.this.m_communicationMode)
              && (ConnectionState.STATE_CANCELING == BleCommunicationManager.this.m_connectionState))
          {
            BleCommunicationManager.this.removePendingFrames();
            if (BleCommunicationManager.this.mCallbackHandler != null) {
              BleCommunicationManager.this.reportError(13, "cancel failure.");
            }
          }
        }
      }
    }, 6000L);
    return 0;
  }
  
  @Override
  public synchronized void closeDevice()
  {
    closeResource();
  }
  
  @Override
  public synchronized void closeResource()
  {
    // Does nothing when not connected, so a close after a failed open, or a second close, returns
    // at once.
    if (!this.m_connected) {
      return;
    }
    cancelExchangeTimer();
    // Cleared before the threads are stopped, so the delivery methods, which check it first, drop
    // anything those threads still produce. The send looper is told to quit and abort, and
    // notifyWriteLock wakes a pending writeChunks wait so that thread can exit. The joins are
    // bounded at 8, 6 and 6 seconds.
    this.m_connected = false;
    this.mServiceBonded = false;
    if (this.m_sendThread != null)
    {
      this.m_sendHandler.getLooper().quit();
      this.m_sendHandler.abort();
      notifyWriteLock();
      try
      {
        this.m_sendThread.join(8000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if (this.m_recvThread != null)
    {
      this.m_recvThread.abort();
      try
      {
        this.m_recvThread.join(6000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if (this.m_CBThread != null)
    {
      this.m_CBThread.quit();
      // The callback thread may itself be the caller, for example from inside a user callback;
      // joining itself would only wait out the full 6 seconds.
      if (this.m_CBThread.getId() != Thread.currentThread().getId()) {
        try
        {
          this.m_CBThread.join(6000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      this.m_CBThread = null;
      this.mCallbackHandler = null;
    }
    // The disconnect callback notifies mConnectLock. The wait is skipped when mDisconnected shows
    // the link has already dropped, and it is bounded at 10 seconds otherwise. The 3-second sleep
    // after close runs while both the manager's monitor and mConnectLock are held.
    synchronized (this.mConnectLock)
    {
      BluetoothGatt gatt = this.mBluetoothGatt;
      if (gatt != null)
      {
        gatt.disconnect();
        if (!this.mDisconnected) {
          try
          {
            this.mConnectLock.wait(10000L);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        gatt.close();
        this.mBluetoothGatt = null;
        try
        {
          Thread.sleep(3000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
    this.mBluetoothDevice = null;
    this.mBluetoothGattSevice = null;
    this.mBluetoothGattCharacteristicWrite = null;
    this.mBluetoothGattCharacteristicNotify = null;
  }
  
  /**
   * Acts only while a scan is running. It reports discoverComplete unconditionally, even for
   * searches started with needCompleteNotify false. The posted timeout runnable stays queued, but
   * it finds mScanning false and does nothing.
   */
  public synchronized void stopSearchDevices()
  {
    if (this.mScanning)
    {
      BluetoothAdapter adapter = bluetoothAdapter;
      if (adapter != null) {
        adapter.stopLeScan(this.mLeScanCallback);
      }
      this.mScanning = false;
      CommunicationManagerBase.DeviceSearchListener listener = this.searchListenerRef.get();
      if (listener != null) {
        listener.discoverComplete();
      }
    }
  }
  
  /**
   * Starts one request. Returns -2 when not connected, -1 when a master-slave exchange is still
   * running (duplex mode allows a new one at any time), and otherwise 0. The callback replaces the
   * stored one, data buffered from the previous exchange is discarded, and the data frame (type
   * 68) replaces any queued frames. The timeout ends only master-slave exchanges, and a timeout of
   * 0 or less schedules nothing.
   */
  @Override
  public synchronized int exchangeData(List<Byte> data, long timeout, CommunicationCallBack callback)
  {
    if (!this.m_connected) {
      return -2;
    }
    if ((ConnectionState.STATE_IDLE != this.m_connectionState) && (CommunicationManagerBase.CommunicationMode.MODE_DUPLEX != this.m_communicationMode)) {
      return -1;
    }
    this.m_callbackRef = new WeakReference<>(callback);
    cancelExchangeTimer();
    this.mPendingReceive.clear();
    this.mPendingProgress.clear();
    this.m_connectionState = ConnectionState.STATE_SENDING;
    sendFrame((byte)68, StringUtil.ByteList2byteArray(data));
    scheduleExchangeTimer(new TimerTask()
    {
      @Override
      public void run()
      {
        synchronized (BleCommunicationManager.this)
        {
          // Checked again on the timer thread, because an ACK, a reply or an error may have moved
          // the state since the task was scheduled.
          if (((ConnectionState.STATE_RECVING == BleCommunicationManager.this.m_connectionState) || (ConnectionState.STATE_SENDING == BleCommunicationManager.this.m_connectionState))
              && (CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE == BleCommunicationManager.this.m_communicationMode))
          {
            BleCommunicationManager.this.removePendingFrames();
            BleCommunicationManager.this.onExchangeTimeout();
          }
        }
      }
    }, timeout);
    return 0;
  }
  
  /**
   * Reuses the callback stored by the last open or exchange.
   */
  @Override
  public synchronized int exchangeData(List<Byte> data, long timeout)
  {
    return exchangeData(data, timeout, this.m_callbackRef.get());
  }
  
  /** Drops queued outgoing frames except ACK (65) and NAK (78). */
  protected void removePendingFrames()
  {
    if (!this.m_connected) {
      return;
    }
    // Handler messages use the frame type as their what code, so removing by type drops queued
    // frames of that type. ACK and NAK are excluded here, and queueFrame never posts them either.
    for (byte type : CommPackage.COMMPACKTYPE) {
      if ((type != 65) && (type != 78))
      {
        Handler handler = this.m_sendHandler;
        if (handler != null) {
          handler.removeMessages(type);
        }
      }
    }
  }
  
  /**
   * Cancelling discards the timer's pending task; a task that is already running still takes the
   * monitor and rechecks the state.
   */
  protected synchronized void cancelExchangeTimer()
  {
    Timer timer = this.m_exchangeTimer;
    if (timer != null)
    {
      timer.cancel();
      this.m_exchangeTimer = null;
    }
  }
  
  /**
   * Ignores a null task or a delay of 0 or less and leaves no timer. Otherwise it replaces any
   * previous timer with a new daemon Timer.
   */
  protected synchronized void scheduleExchangeTimer(TimerTask task, long delay)
  {
    if ((task != null) && (delay > 0L))
    {
      Timer timer = this.m_exchangeTimer;
      if (timer != null) {
        timer.cancel();
      }
      this.m_exchangeTimer = new Timer("Robert.BTLE.Exchange.Timer", true);
      this.m_exchangeTimer.schedule(task, delay);
    }
  }
  
  @Override
  public CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel()
  {
    return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY;
  }
  
  /**
   * Reports one timeout and moves the state to idle; in master-slave mode, a late reply is then
   * dropped by dataReceived.
   */
  protected synchronized void onExchangeTimeout()
  {
    if (!this.m_connected) {
      return;
    }
    if ((ConnectionState.STATE_RECVING == this.m_connectionState) || (ConnectionState.STATE_SENDING == this.m_connectionState)
        || ((ConnectionState.STATE_CANCELING == this.m_connectionState) && (CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE == this.m_communicationMode)))
    {
      cancelExchangeTimer();
      this.m_connectionState = ConnectionState.STATE_IDLE;
      CallbackHandler handler = this.mCallbackHandler;
      if (handler != null) {
        handler.notifyTimeout(this.m_callbackRef.get());
      }
    }
  }
  
  /** Called when the sent data frame was acknowledged; delivers anything received while sending. */
  protected synchronized void onSendOk()
  {
    if (!this.m_connected) {
      return;
    }
    // Accepted while sending, or in duplex mode in any open state. A late ACK in master-slave mode
    // after a timeout has set the state to idle is ignored.
    if ((ConnectionState.STATE_SENDING == this.m_connectionState) || ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX == this.m_communicationMode)
        && (ConnectionState.STATE_CLOSING != this.m_connectionState) && (ConnectionState.STATE_CLOSED != this.m_connectionState)))
    {
      this.m_connectionState = ConnectionState.STATE_RECVING;
      CallbackHandler handler = this.mCallbackHandler;
      if (handler != null) {
        handler.notifySendOk(this.m_callbackRef.get());
      }
      // Progress that arrived before the ACK is delivered now, in arrival order.
      if (this.mPendingProgress.size() > 0)
      {
        if (this.mCallbackHandler != null) {
          for (int i = 0; i < this.mPendingProgress.size(); i++) {
            this.mCallbackHandler.notifyProgress(this.mPendingProgress.get(i), this.m_callbackRef.get());
          }
        }
        this.mPendingProgress.clear();
      }
      // A reply that arrived before the ACK completes the exchange here: only the last buffered
      // reply is delivered, and the state returns to idle. For example, in master-slave mode a
      // reply arrives while sending, dataReceived stores it, the ACK then arrives, and the
      // callback gets onSendOK followed by onReceive.
      if (this.mPendingReceive.size() > 0)
      {
        cancelExchangeTimer();
        this.m_connectionState = ConnectionState.STATE_IDLE;
        CallbackHandler receiveHandler = this.mCallbackHandler;
        if (receiveHandler != null) {
          receiveHandler.notifyReceive(this.mPendingReceive.get(this.mPendingReceive.size() - 1), this.m_callbackRef.get());
        }
        this.mPendingReceive.clear();
      }
    }
  }
  
  /**
   * Requires both the manager's flag and the system's GATT connection state for the device; any
   * exception counts as not connected.
   */
  @Override
  public synchronized boolean isConnected()
  {
    if (this.m_connected) {
      try
      {
        if ((bluetoothManager != null) && (this.mBluetoothDevice != null) && (BluetoothProfile.STATE_CONNECTED == bluetoothManager.getConnectionState(this.mBluetoothDevice, BluetoothProfile.GATT))) {
          return true;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  /**
   * Wakes a writeChunks wait with the confirmation flag cleared, so the chunk fails with -5 and
   * the send thread can stop.
   */
  protected void notifyWriteLock()
  {
    synchronized (this.mSendHandlerLock)
    {
      this.mWriteChar1wrote = false;
      this.mSendHandlerLock.notify();
    }
  }
  
  /**
   * autoConnect false asks for a direct connection, and the result arrives later in GattCallback.
   * Returns false only when an exception is thrown, for example when getRemoteDevice rejects the
   * address. The new GATT replaces mBluetoothGatt, so openDevice closes the previous one after
   * each failed attempt before calling this again.
   */
  protected boolean connectGatt(String address)
  {
    try
    {
      this.mBluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
      this.mBluetoothGatt = this.mBluetoothDevice.connectGatt(m_context, false, this.mBluetoothGattCallback);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Writes one frame at a time: the send thread and the receive thread (its acks) both write
   * frames, and a confirmation of one frame's chunk must not be taken for the other's.
   */
  protected int writeFrame(byte[] frame)
  {
    synchronized (this.mFrameLock)
    {
      return writeChunks(frame);
    }
  }
  
  /** Writes a frame in 20-byte chunks, waiting for each write confirmation. */
  protected int writeChunks(byte[] frame)
  {
    // Return codes: -1 for a null frame, -2 for no GATT or write characteristic, -3 when the write
    // could not be started, -4 when the wait threw, -5 when no matching confirmation came within 6
    // seconds, and 0 after every chunk is confirmed.
    if (frame == null) {
      return -1;
    }
    int chunkIndex = 1;
    // Ceiling division: a 45-byte frame gives 3 chunks of 20, 20 and 5 bytes. An empty frame gives
    // 0 chunks and returns 0 without writing.
    int chunkCount = (frame.length + 20 - 1) / 20;
    BluetoothGatt gatt = this.mBluetoothGatt;
    BluetoothGattCharacteristic characteristic = this.mBluetoothGattCharacteristicWrite;
    if ((gatt != null) && (characteristic != null)) {
      // The lock is held for the whole loop, and wait releases it, so the confirmation callback
      // can set the flag and notify only while this thread is waiting; a confirmation cannot slip
      // in between the write and the wait.
      synchronized (this.mSendHandlerLock)
      {
        int offset = 0;
        while (offset < frame.length)
        {
          int length;
          if (chunkIndex == chunkCount) {
            length = frame.length - offset;
          } else {
            length = 20;
          }
          // A fresh array for each chunk, kept in the field so onCharacteristicWrite can check the
          // confirmed value against exactly this chunk.
          this.mWriteChar1bytes = new byte[length];
          System.arraycopy(frame, offset, this.mWriteChar1bytes, 0, length);
          characteristic.setValue(this.mWriteChar1bytes);
          this.mWriteChar1wrote = false;
          if (!gatt.writeCharacteristic(characteristic)) {
            return -3;
          }
          try
          {
            this.mSendHandlerLock.wait(6000L);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            return -4;
          }
          // Also false when the wait timed out, since nothing set the flag.
          if (!this.mWriteChar1wrote) {
            return -5;
          }
          offset += 20;
          chunkIndex++;
        }
        return 0;
      }
    }
    return -2;
  }
  
  /**
   * Sets the attempt count and the seconds per attempt for this open only; the timeout is in
   * seconds and is multiplied by 1000 for the wait.
   */
  @Override
  public synchronized int openDevice(String identifier, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode, int timeout, int reconnectNum)
  {
    this.mConnectTimeoutSec = timeout;
    this.mReconnectNum = reconnectNum;
    this.mUserSetTimeout = true;
    return openDevice(identifier, null, callback, mode);
  }
  
  @Override
  public synchronized int openDevice(String identifier)
  {
    return openDevice(identifier, null, null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
  }
  
  @Override
  public synchronized int openDevice(String identifier, CommParameter parameter)
  {
    return openDevice(identifier, parameter, null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
  }
  
  @Override
  public synchronized int openDevice(String identifier, CommunicationCallBack callback)
  {
    return openDevice(identifier, null, callback, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
  }
  
  @Override
  public synchronized int openDevice(String identifier, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode)
  {
    return openDevice(identifier, null, callback, mode);
  }
  
  /**
   * Opens a GATT link with retries. Returns 0 on success, -4 without BLE support, -5 for a null or
   * invalid address or a failed connectGatt, -6 when the adapter is off, -2 when the service lacks
   * the write characteristic, and -1 when all attempts fail. It holds the manager's monitor for
   * the whole attempt sequence.
   */
  @Override
  public synchronized int openDevice(String identifier, CommParameter parameter, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode)
  {
    // Defaults are restored first so a previous call's values do not carry into this one; the
    // parameters loaded below may replace them again.
    if (!this.mUserSetTimeout)
    {
      this.mReconnectNum = 5;
      this.mConnectTimeoutSec = 6;
    }
    if (!m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
    {
      this.mUserSetTimeout = false;
      return -4;
    }
    if ((identifier != null) && (BluetoothAdapter.checkBluetoothAddress(identifier)))
    {
      if (callback != null) {
        this.m_callbackRef = new WeakReference<>(callback);
      }
      if (mode != null) {
        this.m_communicationMode = mode;
      }
      // An explicit parameter wins. Otherwise, parameters loaded from the bundled XML resource are
      // kept and reused by later calls.
      if (parameter != null) {
        this.mBleCommParam = parameter.getBleCommParam();
      } else if (this.mBleCommParam == null) {
        this.mBleCommParam = (BleCommParam)new CommParamLoader<>("ble").LoadFromResource("com/landicorp/robert/comm/setting/BleCommParams.xml");
      }
      if (!this.mUserSetTimeout)
      {
        BleCommParam commParam = this.mBleCommParam;
        if (commParam != null)
        {
          this.mReconnectNum = commParam.XCP_getConnectNum();
          this.mConnectTimeoutSec = this.mBleCommParam.XCP_getConnectOutTime();
        }
      }
      // Reopening the address that is already connected does nothing and returns 0; a different
      // address closes the current link first.
      if (this.m_connected)
      {
        if (this.mBluetoothDevice.getAddress().equals(identifier))
        {
          this.mUserSetTimeout = false;
          return 0;
        }
        closeResource();
      }
      BluetoothAdapter adapter = bluetoothAdapter;
      if (adapter != null)
      {
        if (!adapter.isEnabled())
        {
          this.mUserSetTimeout = false;
          return -6;
        }
        // A running LE scan is stopped before connecting. mScanning is cleared, but the listener
        // gets no discoverComplete.
        bluetoothAdapter.stopLeScan(this.mLeScanCallback);
      }
      this.mScanning = false;
      cancelExchangeTimer();
      this.mServiceDiscovering = false;
      this.m_connected = false;
      this.mServiceBonded = false;
      // mConnectPending set to true starts the loop, and mDisconnected set to false makes
      // closeResource wait for a fresh disconnect callback later.
      this.mConnectPending = true;
      this.mDisconnected = false;
      synchronized (this.mConnectLock)
      {
        int attempt = 0;
        // Each attempt calls connectGatt and waits on mConnectLock until a GATT callback notifies
        // or the timeout passes. A successful descriptor write clears mConnectPending and ends the
        // loop; any failure leaves it set. With the defaults this means up to 5 attempts of 6
        // seconds each, plus a 3-second pause after each failed one: about 45 seconds before -1,
        // and up to 10 seconds more for each disconnect that must be awaited.
        while ((this.mConnectPending) && (attempt < this.mReconnectNum))
        {
          if (!connectGatt(identifier))
          {
            this.mUserSetTimeout = false;
            return -5;
          }
          try
          {
            this.mConnectLock.wait(this.mConnectTimeoutSec * 1000);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // On failure the GATT is torn down before retrying: if a connection had been reported,
          // the code disconnects and waits for the callback, then closes, calls refreshDeviceCache
          // and pauses for 3 seconds.
          if (this.mConnectPending)
          {
            if (this.mBluetoothGatt != null)
            {
              if (this.mServiceDiscovering)
              {
                this.mBluetoothGatt.disconnect();
                try
                {
                  this.mConnectLock.wait(10000L);
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }
              this.mBluetoothGatt.close();
              refreshDeviceCache();
              this.mBluetoothGatt = null;
              this.mServiceDiscovering = false;
              try
              {
                Thread.sleep(3000L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
            }
            attempt++;
          }
        }
        // Success needs both the bonded flag and the discovered service; the write characteristic
        // is looked up from that same service.
        if ((this.mServiceBonded) && (this.mBluetoothGattSevice != null))
        {
          this.mBluetoothGattCharacteristicWrite = this.mBluetoothGattSevice.getCharacteristic(writeCharUuid);
          if (this.mBluetoothGattCharacteristicWrite == null)
          {
            if (this.mBluetoothGatt != null)
            {
              if (this.mServiceDiscovering)
              {
                this.mBluetoothGatt.disconnect();
                try
                {
                  this.mConnectLock.wait(10000L);
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }
              this.mBluetoothGatt.close();
              this.mBluetoothGatt = null;
              try
              {
                Thread.sleep(3000L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
            }
            this.mUserSetTimeout = false;
            return -2;
          }
          // WRITE_TYPE_DEFAULT requests writes with response, so each chunk gets the
          // onCharacteristicWrite confirmation that writeChunks waits for.
          this.mBluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
          // The threads start before m_connected is set, and queueFrame and the delivery methods
          // drop work until the flag is true.
          startSendThread();
          startRecvThread();
          startCallbackThread();
          this.m_connectionState = ConnectionState.STATE_IDLE;
          this.m_connected = true;
          this.mUserSetTimeout = false;
          return 0;
        }
        // Attempts are exhausted: any remaining GATT is released the same way as after a failed
        // attempt before returning -1.
        if (this.mBluetoothGatt != null)
        {
          if (this.mServiceDiscovering)
          {
            this.mBluetoothGatt.disconnect();
            try
            {
              this.mConnectLock.wait(10000L);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          this.mBluetoothGatt.close();
          refreshDeviceCache();
          this.mBluetoothGatt = null;
          try
          {
            Thread.sleep(3000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        this.mUserSetTimeout = false;
        return -1;
      }
    }
    this.mUserSetTimeout = false;
    return -5;
  }
  
  /**
   * Posts a frame to the send thread only if its type appears in CommPackage.COMMPACKTYPE and is
   * not ACK or NAK. The data is cloned, so the caller may reuse its array. SendHandler acts only
   * on types 67 and 68. Does nothing when not connected.
   */
  public synchronized void queueFrame(byte frameType, byte[] data)
  {
    if (!this.m_connected) {
      return;
    }
    for (byte type : CommPackage.COMMPACKTYPE) {
      if ((type == frameType) && (type != 65) && (type != 78))
      {
        byte[] copy = data != null ? data.clone() : null;
        this.m_sendHandler.obtainMessage(frameType, copy).sendToTarget();
        return;
      }
    }
  }
  
  /**
   * Queued frames are removed first, so the newest exchange or cancel replaces any frame the send
   * thread has not yet taken.
   */
  public synchronized void sendFrame(byte frameType, byte[] data)
  {
    removePendingFrames();
    queueFrame(frameType, data);
  }
  
  /**
   * Starts an LE scan and returns 0. Returns -5 for a null context or listener, -4 without BLE
   * support, -2 when the adapter cannot be turned on within 12 seconds, and -3 when the scan
   * cannot start. A previous scan and its timeout are cancelled first. After timeout milliseconds
   * the scan stops on the main looper, and the listener gets discoverComplete if
   * needCompleteNotify is set.
   */
  public synchronized int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context, final boolean needCompleteNotify)
  {
    if ((context != null) && (listener != null))
    {
      if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        return -4;
      }
      BluetoothAdapter adapter = bluetoothAdapter;
      if ((adapter != null) && (adapter.isEnabled())) {
        bluetoothAdapter.stopLeScan(this.mLeScanCallback);
      }
      Handler timeoutHandler = this.mScanTimeoutHandler;
      if (timeoutHandler != null)
      {
        timeoutHandler.removeCallbacks(this.mScanTimeoutRunnable);
        this.mScanTimeoutHandler = null;
        this.mScanTimeoutRunnable = null;
      }
      this.searchListenerRef = new WeakReference<>(listener);
      BluetoothAdapter currentAdapter = bluetoothAdapter;
      if ((currentAdapter == null) || (!currentAdapter.isEnabled())) {
        // The receiver is registered on its own handler thread, inside the lock and before
        // enable(), so its notify cannot be missed: it needs the lock, which wait releases.
        // Delivery on that separate thread also keeps this working when the caller is the main
        // thread.
        synchronized (this.mBluetoothStateLock)
        {
          HandlerThread thread = new HandlerThread("searchDevicesHandleThread");
          thread.start();
          Handler handler = new Handler(thread.getLooper());
          context.registerReceiver(this.mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, handler);
          if (!bluetoothAdapter.enable())
          {
            context.unregisterReceiver(this.mBluetoothStateReceiver);
            thread.quit();
            return -2;
          }
          try
          {
            this.mBluetoothStateLock.wait(12000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          context.unregisterReceiver(this.mBluetoothStateReceiver);
          thread.quit();
          // Both a 12-second wait that ends without the adapter on and a state-off broadcast end
          // in -2.
          if (!bluetoothAdapter.isEnabled()) {
            return -2;
          }
        }
      }
      // Cleared so that devices seen in an earlier search are reported again.
      Map<String, String> devices = this.foundDevices;
      if (devices != null) {
        devices.clear();
      }
      if (!bluetoothAdapter.startLeScan(this.mLeScanCallback)) {
        return -3;
      }
      this.mScanning = true;
      if (this.mScanTimeoutHandler == null)
      {
        // Posted to the main looper. The runnable rechecks mScanning, so a scan already stopped by
        // stopSearchDevices or openDevice is left alone.
        this.mScanTimeoutHandler = new Handler(Looper.getMainLooper());
        this.mScanTimeoutRunnable = new Runnable()
        {
          @Override
          public void run()
          {
            if (BleCommunicationManager.this.mScanning)
            {
              BluetoothAdapter scanAdapter = BleCommunicationManager.bluetoothAdapter;
              if (scanAdapter != null) {
                scanAdapter.stopLeScan(BleCommunicationManager.this.mLeScanCallback);
              }
              BleCommunicationManager.this.mScanning = false;
              if (needCompleteNotify)
              {
                CommunicationManagerBase.DeviceSearchListener searchListener = BleCommunicationManager.this.searchListenerRef.get();
                if (searchListener != null) {
                  searchListener.discoverComplete();
                }
              }
            }
          }
        };
        this.mScanTimeoutHandler.postDelayed(this.mScanTimeoutRunnable, timeout);
      }
      return 0;
    }
    return -5;
  }
  
  /**
   * Same as the four-argument form, with completion notification turned on.
   */
  public synchronized int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context)
  {
    return searchDevices(listener, timeout, context, true);
  }
  
  /**
   * Delivers a complete reply when receiving, or in duplex mode in any open state, and then
   * returns to idle. In master-slave mode, a reply that arrives while still sending is stored
   * until onSendOk and replaces any earlier stored one; in other states it is dropped.
   */
  protected synchronized void dataReceived(byte[] data)
  {
    if (!this.m_connected) {
      return;
    }
    if ((ConnectionState.STATE_RECVING != this.m_connectionState) && ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX != this.m_communicationMode)
        || (ConnectionState.STATE_CLOSING == this.m_connectionState) || (ConnectionState.STATE_CLOSED == this.m_connectionState)))
    {
      if (ConnectionState.STATE_SENDING == this.m_connectionState)
      {
        this.mPendingReceive.clear();
        this.mPendingReceive.add(data);
      }
    }
    else
    {
      cancelExchangeTimer();
      this.m_connectionState = ConnectionState.STATE_IDLE;
      String str = "onData : onReceive = " + data.length;
      CallbackHandler handler = this.mCallbackHandler;
      if (handler != null) {
        handler.notifyReceive(data, this.m_callbackRef.get());
      }
    }
  }
  
  /**
   * Routes like dataReceived, but progress does not end the exchange: the state and the timer stay
   * unchanged, and every chunk that arrives while sending is kept in order.
   */
  protected synchronized void processReceivedData(byte[] data)
  {
    if (!this.m_connected) {
      return;
    }
    if ((ConnectionState.STATE_RECVING != this.m_connectionState) && ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX != this.m_communicationMode)
        || (ConnectionState.STATE_CLOSING == this.m_connectionState) || (ConnectionState.STATE_CLOSED == this.m_connectionState)))
    {
      if (ConnectionState.STATE_SENDING == this.m_connectionState)
      {
        this.mPendingProgress.add(data);
      }
    }
    else
    {
      CallbackHandler handler = this.mCallbackHandler;
      if (handler != null) {
        handler.notifyProgress(data, this.m_callbackRef.get());
      }
    }
  }
  
  /**
   * Delivers an error and moves to idle when an exchange is running (sending, receiving, or a
   * master-slave cancel) or in duplex mode in any open state. In master-slave mode while idle, the
   * error is dropped.
   */
  protected synchronized void reportError(int errorCode, String errorMessage)
  {
    if (!this.m_connected) {
      return;
    }
    if ((ConnectionState.STATE_RECVING == this.m_connectionState) || (ConnectionState.STATE_SENDING == this.m_connectionState)
        || ((ConnectionState.STATE_CANCELING == this.m_connectionState) && (CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE == this.m_communicationMode))
        || ((CommunicationManagerBase.CommunicationMode.MODE_DUPLEX == this.m_communicationMode) && (ConnectionState.STATE_CLOSING != this.m_connectionState)
        && (ConnectionState.STATE_CLOSED != this.m_connectionState)))
    {
      cancelExchangeTimer();
      this.m_connectionState = ConnectionState.STATE_IDLE;
      CallbackHandler handler = this.mCallbackHandler;
      if (handler != null) {
        handler.notifyError(errorCode, errorMessage, this.m_callbackRef.get());
      }
    }
  }
  
  /**
   * These overrides do no work and return fixed values: false, null, 0 or -1.
   */
  @Override
  public void breakOpenProcess() {}
  
  @Override
  public boolean calibrateCommParameter(String identifier, CalibrateParamCallback callback)
  {
    return false;
  }
  
  @Override
  public void cancelDownload() {}
  
  @Override
  public void downLoad(String filePath, DownloadCallback callback) {}
  
  @Override
  public void downLoad(String filePath, DownloadCallback callback, String extra) {}
  
  @Override
  public ArrayList<DeviceInfo> getBondedDevices()
  {
    return null;
  }
  
  @Override
  public int getCommunicationMode()
  {
    return 0;
  }
  
  @Override
  public void newDownload(String filePath, DownloadCallback callback) {}
  
  @Override
  public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callback)
  {
    return -1;
  }
  
  @Override
  public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode)
  {
    return -1;
  }
  
  @Override
  public void stopCalibrate() {}
  
  /**
   * Takes notification chunks, rebuilds frames with parseFrame, checks them with the unpack tool
   * and routes them. ACK, NAK and cancel frames become events for the send thread, progress and
   * data go to the manager, and data frames are acknowledged at once.
   */
  protected class RecvThread
    extends Thread
  {
    protected boolean m_abort = false;
    /**
     * Stays true until one frame unpacks successfully; until then, each frame reseeds the unpack
     * tool's pack number.
     */
    protected boolean firstPack = true;
    /**
     * recvPackTool backs both unpack interfaces, and the tool created in the constructor backs
     * both pack interfaces; each is one object seen through two interfaces.
     */
    protected PackageTool recvPackTool = new PackageTool();
    protected PackageTool sendPackTool;
    protected IToolUnPack unpackTool;
    protected IToolPackContext unpackTool1;
    protected IToolPack packTool;
    protected IToolPackContext packTool1;
    private int bufsize;
    /**
     * Reassembly buffer for one frame; a frame that would pass 8192 bytes is discarded.
     */
    private byte[] buf;
    private int buflen;
    private int packSize;
    private Date lastTime;
    private final int timeout;
    
    protected RecvThread()
    {
      PackageTool tool = new PackageTool();
      this.sendPackTool = tool;
      PackageTool receiveTool = this.recvPackTool;
      this.unpackTool = receiveTool;
      this.unpackTool1 = receiveTool;
      this.packTool = tool;
      this.packTool1 = tool;
      this.bufsize = 8192;
      this.buf = new byte[8192];
      this.buflen = 0;
      this.packSize = 0;
      this.lastTime = new Date();
      this.timeout = 2000;
    }
    
    public void abort()
    {
      this.m_abort = true;
      interrupt();
    }
    
    /**
     * Measures the gap since the previous call and restarts the clock; a gap above 2000 ms marks
     * any partial frame as stale. For example, a chunk arriving 2.5 seconds after the last one
     * discards the half-built frame before the chunk is parsed.
     */
    protected boolean isPackTimeout()
    {
      long elapsed = new Date().getTime() - this.lastTime.getTime();
      this.lastTime = new Date();
      return elapsed > 2000L;
    }
    
    protected void clearCache()
    {
      this.packSize = 0;
      this.buflen = 0;
    }
    
    @Override
    public void run()
    {
      super.run();
      int lastFrameNumber = 0;
      do
      {
        // Each chunk yields at most one frame; null means the frame is incomplete or was rejected.
        byte[] frame = parseFrame(BleCommunicationManager.this.m_receiveFrameQueue.decrease());
        if (frame != null)
        {
          CommPackage pack = new CommPackage(frame);
          // Seeds the unpack tool with one below the last frame number seen, which is -1 before
          // any frame.
          if (this.firstPack)
          {
            lastFrameNumber--;
            this.unpackTool1.SetPackNum((short)lastFrameNumber);
          }
          // Result 0 means the frame was accepted and its data can be unpacked; -10 and -11 are
          // handled separately from the other failures.
          int result = this.unpackTool.AddPack(pack);
          byte frameType = pack.getFrameType();
          short frameNumber = pack.getFrameNumber();
          pack.getFrameData();
          pack.getFrameLength();
          if (result == 0)
          {
            this.firstPack = false;
            byte[] data = this.unpackTool.UnPackData();
            // ACK, NAK and cancel frames go to the send thread as type-0 events carrying this
            // frame's own number.
            if ((frameType == 65) || (frameType == 78) || (frameType == 67)) {
              BleCommunicationManager.this.m_eventQueue.increase(BleCommunicationManager.this.new ExchangeEvent(0, frameType, frameNumber, data));
            }
            if (frameType == 77)
            {
              BleCommunicationManager.this.processReceivedData(data);
            }
            else if (frameType == 68)
            {
              // The ACK carries the received number plus one; for example, data frame 100 is
              // acknowledged with 101, the same rule SendHandler uses to match ACKs. It is written
              // before the data is handed on.
              sendData((byte)65, (short)(frameNumber + 1), null);
              BleCommunicationManager.this.dataReceived(data);
            }
          }
          else if ((result != -10) && (result != -11))
          {
            // Any other failure answers a data frame with a NAK numbered one past it, and nothing
            // is delivered.
            int nakNumber = frameNumber + 1;
            if (pack.getFrameType() == 68) {
              sendData((byte)78, (short)nakNumber, null);
            }
          }
          else
          {
            // For -10 and -11, a data frame is still answered with an ACK numbered one past it,
            // but its data is not delivered.
            if (pack.getFrameType() == 68) {
              sendData((byte)65, (short)(frameNumber + 1), null);
            }
          }
          lastFrameNumber = frameNumber;
        }
      } while (!this.m_abort);
      // Posted after the loop ends, so a send thread waiting for an event returns.
      BleCommunicationManager.this.m_eventQueue.increase(BleCommunicationManager.this.new ExchangeEvent(3, -1, -1, null));
    }
    
    /**
     * Packs a single control frame with the given number and writes it through writeFrame, whose
     * frame lock keeps it from interleaving with a frame from the send thread.
     */
    protected void sendData(byte frameType, short frameNumber, byte[] data)
    {
      this.packTool1.ResetContext();
      this.packTool1.SetPackSize(32767);
      this.packTool1.SetPackNum(frameNumber);
      this.packTool.PackData(frameType, data);
      BleCommunicationManager.this.writeFrame(this.packTool.GetPackByIndex(0).getPackData());
    }
    
    /** Collects bytes from STX (0x02) until the declared length is reached; returns the frame if it ends with ETX (0x03). */
    protected byte[] parseFrame(byte[] chunk)
    {
      // A stale partial frame is dropped before this chunk is examined.
      if (isPackTimeout()) {
        clearCache();
      }
      byte[] frame = null;
      if ((chunk != null) && (chunk.length != 0))
      {
        int i = 0;
        while (i < chunk.length)
        {
          // While no frame is in progress, bytes before an STX are skipped.
          if (this.buflen == 0)
          {
            if (CommPackage.STX == chunk[i]) {
              this.buf[this.buflen++] = CommPackage.STX;
            }
            i++;
            continue;
          }
          // The buffer is full with no complete frame: it is dropped, and the same byte is tried
          // again as a possible new start.
          if (this.buflen >= this.buf.length)
          {
            clearCache();
            continue;
          }
          byte b = chunk[i];
          // Once byte 5 is stored, bytes 4 and 5 give the declared size, high byte first; a full
          // frame is that size plus 8 bytes. For example, 0x00 0x0A gives 10, so the frame is
          // complete at 18 bytes.
          if (this.buflen == 5)
          {
            this.buf[this.buflen++] = b;
            this.packSize = (this.buf[4] << 8 & 0xFF00 | this.buf[5] & 0xFF);
          }
          else
          {
            this.buf[this.buflen++] = b;
          }
          if (this.packSize + 8 == this.buflen)
          {
            // A frame whose last byte is not ETX is dropped, but it still ends the collection.
            if (this.buf[(this.buflen - 1)] == CommPackage.ETX)
            {
              frame = new byte[this.buflen];
              System.arraycopy(this.buf, 0, frame, 0, this.buflen);
            }
            clearCache();
            return frame;
          }
          i++;
        }
        return frame;
      }
      return frame;
    }
  }
  
  /**
   * Message from the receive side to the send thread: event type 0 carries a received ACK, NAK or
   * cancel frame with its type and number, and type 3 means stop waiting.
   */
  protected class ExchangeEvent
  {
    private int mFrameNumber = 0;
    private int mFrameType = 0;
    private int mEventType = 3;
    private byte[] mbuff = null;
    
    public ExchangeEvent(int eventType, int frameType, int frameNumber, byte[] data)
    {
      this.mEventType = eventType;
      this.mFrameType = frameType;
      this.mFrameNumber = frameNumber;
      this.mbuff = data;
    }
    
    public int getFrameNumber()
    {
      return this.mFrameNumber;
    }
    
    public int getEventType()
    {
      return this.mEventType;
    }
    
    public int getFrameType()
    {
      return this.mFrameType;
    }
  }
  
  /**
   * Runs on the send thread and handles one queued frame at a time: it packs the frame with the
   * next pack number, writes it and waits for a matching reply. It tries up to three times before
   * reporting error 9.
   */
  protected class SendHandler
    extends Handler
  {
    protected boolean mAbort = false;
    /**
     * The seed is fixed, so every connection starts from the same pack number; nextInt() % 32767
     * lies between -32766 and 32766 before the cast.
     */
    protected Random mRandom = new Random(32767L);
    protected short mPackNum = (short)(this.mRandom.nextInt() % 32767);
    protected PackageTool mPackageTool;
    protected IToolPack mPackTool;
    protected IToolPackContext mPackContext;
    
    public SendHandler(Looper looper)
    {
      super(looper);
      PackageTool tool = new PackageTool();
      this.mPackageTool = tool;
      this.mPackTool = tool;
      this.mPackContext = tool;
    }
    
    /**
     * Sets the flag, interrupts the send thread and posts a stop event, so a wait on the event
     * queue ends at once.
     */
    public void abort()
    {
      this.mAbort = true;
      getLooper().getThread().interrupt();
      BleCommunicationManager.this.m_eventQueue.increase(BleCommunicationManager.this.new ExchangeEvent(3, -1, -1, null));
    }
    
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      if (this.mAbort) {
        return;
      }
      byte[] data = (byte[])message.obj;
      int what = message.what;
      // Only cancel (67) and data (68) frames are sent from this handler.
      if ((what != 67) && (what != 68)) {
        return;
      }
      byte frameType = (byte)what;
      this.mPackContext.ResetContext();
      this.mPackContext.SetPackSize(32767);
      this.mPackContext.SetPackNum(this.mPackNum);
      this.mPackTool.PackData(frameType, data);
      // The next frame's pack number starts 8 past the number the pack tool reached, so
      // consecutive frames carry different numbers.
      this.mPackNum = (short)(this.mPackContext.GetPackNum() + 8);
      for (int attempt = 0; attempt < 3; attempt++)
      {
        // Cleared before each write, so an event left over from an earlier attempt or frame cannot
        // be taken as this frame's reply.
        BleCommunicationManager.this.m_eventQueue.clear();
        int result = BleCommunicationManager.this.writeFrame(this.mPackTool.GetPackByIndex(0).getPackData());
        // A failed write is reported as error 9 and ends the attempts; it is not retried.
        if (result != 0)
        {
          if (result == -1) {
            BleCommunicationManager.this.reportError(9, "Write Data error. Param error!");
          } else if (result == -2) {
            BleCommunicationManager.this.reportError(9, "Write Data error. BluetoothGattWriteCharacteristic error!");
          } else if (result == -3) {
            BleCommunicationManager.this.reportError(9, "Write Data error. WriteCharacteristic method error!");
          } else if (result == -4) {
            BleCommunicationManager.this.reportError(9, "Write Data error. WriteCharacteristic exception!");
          } else if (result == -5) {
            BleCommunicationManager.this.reportError(9, "Write Data error.");
          } else if (result == -6) {
            BleCommunicationManager.this.reportError(9, "Write Data error. BeginReliableWrite error!");
          } else if (result == -7) {
            BleCommunicationManager.this.reportError(9, "Write Data error. ExecuteReliableWrite error!");
          } else if (result == -8) {
            BleCommunicationManager.this.reportError(9, "Write Data error. Creadit zero timeout!");
          }
          return;
        }
        // Waits up to 3 seconds for an event; null means none arrived, and the loop resends.
        ExchangeEvent event = BleCommunicationManager.this.m_eventQueue.decrease(3000L);
        if (this.mAbort) {
          return;
        }
        if (event != null)
        {
          if (event.getEventType() == 3) {
            return;
          }
          if (event.getEventType() == 0)
          {
            // A data frame is confirmed by an ACK numbered one past its own frame number, compared
            // as a short so that 32767 wraps to -32768. A NAK or any other event falls through to
            // the next attempt, which resends the same packed frame.
            if ((frameType == 68) && (event.getFrameType() == 65) && (event.getFrameNumber() == (short)(this.mPackTool.GetPackByIndex(0).getFrameNumber() + 1)))
            {
              BleCommunicationManager.this.onSendOk();
              return;
            }
            // A cancel is confirmed by a cancel frame from the peer, and the success is reported
            // through the error callback with code 12.
            if ((frameType == 67) && (frameType == event.getFrameType()))
            {
              BleCommunicationManager.this.reportError(12, "cancel successs.");
              return;
            }
          }
        }
        else
        {
          if (this.mAbort) {
            return;
          }
        }
      }
      // Reached after three attempts with no matching reply, each lasting up to 3 seconds.
      BleCommunicationManager.this.reportError(9, "Write Data error. No ack returns.");
    }
  }
  
  /**
   * Posts callback work to the callback thread; message codes 1 to 6 select onSendOK, onProgress,
   * onReceive, onTimeout, onError and onHealthDataChange. The callback is taken from the weak
   * reference when the message is built, so a message built after the callback was collected
   * carries null and is dropped.
   */
  protected class CallbackHandler
    extends Handler
  {
    public CallbackHandler(Looper looper)
    {
      super(looper);
    }
    
    public void notifySendOk(CommunicationCallBack callback)
    {
      obtainMessage(1, new CallbackMessage(callback)).sendToTarget();
    }
    
    public void notifyProgress(byte[] data, CommunicationCallBack callback)
    {
      CallbackMessage callbackMessage = new CallbackMessage(callback);
      callbackMessage.data = data;
      obtainMessage(2, callbackMessage).sendToTarget();
    }
    
    public void notifyReceive(byte[] data, CommunicationCallBack callback)
    {
      CallbackMessage callbackMessage = new CallbackMessage(callback);
      callbackMessage.data = data;
      obtainMessage(3, callbackMessage).sendToTarget();
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      CallbackMessage callbackMessage = (CallbackMessage)msg.obj;
      if (callbackMessage == null) {
        return;
      }
      CommunicationCallBack callback = callbackMessage.callback;
      if (callback == null) {
        return;
      }
      switch (msg.what)
      {
      case 1: 
        callback.onSendOK();
        break;
      case 2: 
        callback.onProgress(callbackMessage.data);
        break;
      case 3: 
        callback.onReceive(callbackMessage.data);
        break;
      case 4: 
        callback.onTimeout();
        break;
      case 5: 
        callback.onError(callbackMessage.errorCode, callbackMessage.errorMessage);
        break;
      case 6: 
        callback.onHealthDataChange(callbackMessage.data);
        break;
      default: 
        break;
      }
    }
    
    public void notifyHealthData(byte[] data, CommunicationCallBack callback)
    {
      CallbackMessage callbackMessage = new CallbackMessage(callback);
      callbackMessage.data = data;
      obtainMessage(6, callbackMessage).sendToTarget();
    }
    
    public void notifyTimeout(CommunicationCallBack callback)
    {
      obtainMessage(4, new CallbackMessage(callback)).sendToTarget();
    }
    
    public void notifyError(int errorCode, String errorMessage, CommunicationCallBack callback)
    {
      CallbackMessage callbackMessage = new CallbackMessage(callback);
      callbackMessage.errorCode = errorCode;
      callbackMessage.errorMessage = errorMessage;
      obtainMessage(5, callbackMessage).sendToTarget();
    }
    
    /**
     * Carries the callback plus the data or error fields that its message code uses.
     */
    public class CallbackMessage
    {
      public CommunicationCallBack callback = null;
      public byte[] data = null;
      public int errorCode = 0;
      public String errorMessage = null;
      
      public CallbackMessage(CommunicationCallBack callback)
      {
        this.callback = callback;
      }
    }
  }
  
  /**
   * Bluetooth stack callbacks: connection results are handed to openDevice through mConnectLock,
   * and write confirmations to writeChunks through mSendHandlerLock.
   */
  protected class GattCallback
    extends BluetoothGattCallback
  {
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
      // Only the notify characteristic feeds the receive queue; its value is queued as one chunk
      // for parseFrame.
      if (characteristic.getUuid().equals(BleCommunicationManager.notifyCharUuid))
      {
        String str = "onCharacteristicChanged len:" + characteristic.getValue().length;
        BleCommunicationManager.this.m_receiveFrameQueue.increase(characteristic.getValue());
      }
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
      synchronized (BleCommunicationManager.this.mSendHandlerLock)
      {
        if (characteristic.getUuid().equals(BleCommunicationManager.writeCharUuid))
        {
          // The value must equal the chunk being written, so a confirmation carrying a different
          // value counts as a failure.
          if ((status == BluetoothGatt.GATT_SUCCESS) && (Arrays.equals(characteristic.getValue(), BleCommunicationManager.this.mWriteChar1bytes))) {
            BleCommunicationManager.this.mWriteChar1wrote = true;
          } else {
            BleCommunicationManager.this.mWriteChar1wrote = false;
          }
          BleCommunicationManager.this.mSendHandlerLock.notify();
        }
      }
    }
    
    /**
     * Calls onError with code 20 on a new thread rather than on the callback thread, which
     * closeResource has just stopped.
     */
    private void reportConnectionLoss()
    {
      new Thread()
      {
        @Override
        public void run()
        {
          if ((BleCommunicationManager.this.m_callbackRef != null) && (BleCommunicationManager.this.m_callbackRef.get() != null)) {
            BleCommunicationManager.this.m_callbackRef.get().onError(20, "Remote device connection loss.");
          }
        }
      }.start();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
      // Link lost after a successful open: record it, close everything if this is still the
      // current GATT, then tell the caller.
      if ((BleCommunicationManager.this.m_connected) && (newState == BluetoothProfile.STATE_DISCONNECTED))
      {
        synchronized (BleCommunicationManager.this.mConnectLock)
        {
          BleCommunicationManager.this.mServiceDiscovering = false;
          BleCommunicationManager.this.mDisconnected = true;
        }
        synchronized (BleCommunicationManager.this)
        {
          if (BleCommunicationManager.this.mBluetoothGatt == gatt) {
            BleCommunicationManager.this.closeResource();
          }
        }
        reportConnectionLoss();
        return;
      }
      synchronized (BleCommunicationManager.this.mConnectLock)
      {
        if ((BleCommunicationManager.this.m_connected) && (newState == BluetoothProfile.STATE_DISCONNECTED))
        {
          BleCommunicationManager.this.mServiceDiscovering = false;
          BleCommunicationManager.this.mDisconnected = true;
          BleCommunicationManager.this.closeResource();
          reportConnectionLoss();
          return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
          if (newState == BluetoothProfile.STATE_CONNECTED)
          {
            // Only one discoverServices call per connection; a repeated connected report is
            // ignored.
            if (BleCommunicationManager.this.mServiceDiscovering) {
              return;
            }
            if (gatt == null) {
              return;
            }
            BleCommunicationManager.this.mServiceDiscovering = true;
            // Success is reported later through onServicesDiscovered; only a refused start wakes
            // openDevice here.
            if (!gatt.discoverServices())
            {
              BleCommunicationManager.this.mServiceBonded = false;
              BleCommunicationManager.this.mConnectPending = true;
              BleCommunicationManager.this.mConnectLock.notify();
            }
          }
          else if (newState == BluetoothProfile.STATE_DISCONNECTED)
          {
            // A disconnect during opening or closing wakes openDevice's retry wait or
            // closeResource's disconnect wait.
            BleCommunicationManager.this.mServiceDiscovering = false;
            BleCommunicationManager.this.mDisconnected = true;
            BleCommunicationManager.this.m_connected = false;
            BleCommunicationManager.this.mServiceBonded = false;
            BleCommunicationManager.this.mConnectPending = true;
            BleCommunicationManager.this.mConnectLock.notify();
          }
        }
        else
        {
          // A failure status fails the attempt. mServiceDiscovering records whether a connection
          // was reported, so openDevice knows to disconnect and wait before closing.
          BleCommunicationManager.this.mConnectPending = true;
          if (newState == BluetoothProfile.STATE_CONNECTED) {
            BleCommunicationManager.this.mServiceDiscovering = true;
          } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BleCommunicationManager.this.mServiceDiscovering = false;
          }
          BleCommunicationManager.this.mConnectLock.notify();
        }
      }
    }
    
    /**
     * Final step of opening: success clears mConnectPending, which ends openDevice's loop, and
     * failure makes it retry. Both cases wake the waiter.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
      synchronized (BleCommunicationManager.this.mConnectLock)
      {
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
          BleCommunicationManager.this.mServiceBonded = true;
          BleCommunicationManager.this.mConnectPending = false;
        }
        else
        {
          BleCommunicationManager.this.mServiceBonded = false;
          BleCommunicationManager.this.mConnectPending = true;
        }
        BleCommunicationManager.this.mConnectLock.notify();
      }
    }
    
    /**
     * Looks up the service, the notify characteristic and its descriptor, then turns on
     * notifications locally and writes the descriptor. Any missing piece or refused call fails the
     * attempt and wakes openDevice; once the descriptor write has started, openDevice keeps
     * waiting for onDescriptorWrite.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
      synchronized (BleCommunicationManager.this.mConnectLock)
      {
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
          BleCommunicationManager.this.mBluetoothGattSevice = gatt.getService(BleCommunicationManager.serviceUuid);
          if (BleCommunicationManager.this.mBluetoothGattSevice == null)
          {
            BleCommunicationManager.this.mServiceBonded = false;
            BleCommunicationManager.this.mConnectPending = true;
            BleCommunicationManager.this.mConnectLock.notify();
          }
          else
          {
            BleCommunicationManager.this.mBluetoothGattCharacteristicNotify = BleCommunicationManager.this.mBluetoothGattSevice.getCharacteristic(BleCommunicationManager.notifyCharUuid);
            if (BleCommunicationManager.this.mBluetoothGattCharacteristicNotify == null)
            {
              BleCommunicationManager.this.mServiceBonded = false;
              BleCommunicationManager.this.mConnectPending = true;
              BleCommunicationManager.this.mConnectLock.notify();
            }
            else
            {
              BleCommunicationManager.this.mBluetoothGattDescriptorNotify = BleCommunicationManager.this.mBluetoothGattCharacteristicNotify.getDescriptor(BleCommunicationManager.cccdUuid);
              if (BleCommunicationManager.this.mBluetoothGattDescriptorNotify == null)
              {
                BleCommunicationManager.this.mServiceBonded = false;
                BleCommunicationManager.this.mConnectPending = true;
                BleCommunicationManager.this.mConnectLock.notify();
              }
              else if ((!gatt.setCharacteristicNotification(BleCommunicationManager.this.mBluetoothGattCharacteristicNotify, true))
                  || (!BleCommunicationManager.this.mBluetoothGattDescriptorNotify.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
                  || (!gatt.writeDescriptor(BleCommunicationManager.this.mBluetoothGattDescriptorNotify)))
              {
                BleCommunicationManager.this.mServiceBonded = false;
                BleCommunicationManager.this.mConnectPending = true;
                BleCommunicationManager.this.mConnectLock.notify();
              }
            }
          }
        }
        else
        {
          BleCommunicationManager.this.mServiceBonded = false;
          BleCommunicationManager.this.mConnectPending = true;
          BleCommunicationManager.this.mConnectLock.notify();
        }
      }
    }
    
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {}
    
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {}
    
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}
    
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}
  }
  
  /**
   * Exchange state, read and written under the manager's monitor: idle after opening, sending
   * until the ACK, receiving until the reply, and canceling during a cancel.
   */
  private enum ConnectionState
  {
    STATE_CLOSED,  STATE_OPENING,  STATE_IDLE,  STATE_SENDING,  STATE_RECVING,  STATE_CANCELING,  STATE_CLOSING;
  }
}
