/*
 * Runs an Android bound service that keeps a Bluetooth LE link to a bracelet. It connects to a
 * saved address, finds three GATT services, turns on their notifications and writes commands in
 * 20-byte chunks. Chunks from the system notify characteristic are joined into one frame in
 * rxBuffer by assembleFrame, using the length in the frame header. dispatchFrame then sends each
 * frame to a parser and the listener dispatchers by the command byte at index 10, and most frame
 * types must pass a CRC check first. On connect, onDeviceConnected saves the address and posts
 * timed setup writes. A PhoneReceiver sends incoming-call notices and restarts scanning when the
 * adapter turns on.
 */
package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.R;
import com.melrenia.zhbraceletsdk.listener.ConnectionListener;
import com.melrenia.zhbraceletsdk.listener.DataListener;
import com.melrenia.zhbraceletsdk.model.ActivityData;
import com.melrenia.zhbraceletsdk.model.FirmwareVersion;
import com.melrenia.zhbraceletsdk.model.SleepData;
import com.melrenia.zhbraceletsdk.model.SleepItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({"DefaultLocale"})
class BraceletService extends Service {
    // Columns that lookupContactName reads by index: 0 is the name, 1 the number, 2 the photo id
    // and 3 the contact id.
    private static final String[] contactProjection = {"display_name", "data1", "photo_id", "contact_id"};
    // Rebuilt on every lookup; maps each raw phone number to its display name before the numbers
    // are normalised.
    private Map<String, String> contactNames;
    // The characteristic fields are filled in onServicesDiscovered and passed to
    // enableNotification after a delay.
    private BluetoothGattCharacteristic ecgCharacteristic;
    private PhoneReceiver phoneReceiver;
    private BluetoothGattCharacteristic ppgCharacteristic;
    private BluetoothGattCharacteristic sysCharacteristic;
    private BluetoothGattCharacteristic sysWriteCharacteristic;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    // Current connection, shared by all GATT callbacks and handler posts. connect replaces it and
    // closeGatt sets it to null; writeBytes returns false while it is null.
    BluetoothGatt gatt = null;
    private BluetoothGattService sysService = null;
    private BluetoothGattService ecgService = null;
    private BluetoothGattService ppgService = null;
    boolean connected = false;
    // Created with the service on the thread that builds it, so every delayed GATT step runs on
    // that thread's looper in the order of its delay.
    private Handler handler = new Handler();
    private MediaPlayer player = null;
    // Message 2 calls onHandshakeTimeout, message 3 runs one step of the vibration loop and
    // message 4 plays the fail sound.
    private Handler vibrateHandler = null;
    // Vibrations still left in the message-3 loop; startAlarm sets it.
    private int vibrateCount = 0;
    private final LocalBinder binder = new LocalBinder();
    // Holds the frame being assembled; its 400 bytes are the largest frame assembleFrame accepts.
    private byte[] rxBuffer = new byte[400];
    private byte[] prevBuffer = new byte[400];
    // 0 means waiting for a chunk that starts a frame, 1 means collecting the chunks that follow.
    // rxLength counts bytes copied so far and remainingBytes counts bytes still expected.
    private int rxState = 0;
    private int rxLength = 0;
    private int remainingBytes = 0;
    // Set to true only when a whole frame is in rxBuffer. onCharacteristicChanged reads it right
    // after each call to assembleFrame.
    private boolean frameReady = false;
    private int heartRateThreshold = 72;
    // 0/1 copies of the settings switches, taken in onDeviceConnected and read later by the
    // delayed switch-command runnable.
    int sedentaryFlag = 0;
    int wristRaiseFlag = 0;
    int screenFlag = 0;
    int timeFormatFlag = 0;
    int unitFlag = 0;
    int languageFlag = 0;
    // Time of the last handled ringing event; further ringing events within 5000 ms of it are
    // ignored.
    private long lastCallTime = 0;
    private int pendingCount = 0;
    // Both lists are created in onCreate and passed to the dispatchers and notifiers on every
    // event.
    ArrayList<DataListener> records = null;
    ArrayList<ConnectionListener> reminders = null;
    BraceletSettings settings = null;
    BraceletDataStore dataStore = null;
    // Created at the end of onCreate; connect hands it to connectGatt.
    GattCallback gattCallback = null;

    @SuppressLint({"NewApi"})
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override // android.bluetooth.BluetoothAdapter.LeScanCallback
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] scanRecord) {
        }
    };

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Every bind returns the one binder created with the service.
        return this.binder;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void onHandshakeTimeout() {
        throw null;
    }

    public void syncFailed() {
        throw null;
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }

    class GattCallback extends BluetoothGattCallback {
        GattCallback() {
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onConnectionStateChange(final BluetoothGatt bluetoothGatt, int i, int i2) {
            if (i2 == 2) {
                BraceletService.this.setConnected(true);
                BraceletService.this.gatt = bluetoothGatt;
                // Service discovery starts 500 ms after the link is up; its results arrive in
                // onServicesDiscovered.
                BraceletService.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        bluetoothGatt.discoverServices();
                    }
                }, 500L);
                // Saves the device address, so a later disconnect leads to a rescan and reconnect.
                BraceletService.this.onDeviceConnected(bluetoothGatt.getDevice().getName(), bluetoothGatt.getDevice().getAddress());
                ConnectionNotifier.notifyConnected(BraceletService.this.reminders);
                return;
            }
            if (i2 == 0) {
                BraceletService.this.gatt.close();
                BraceletService.this.setConnected(false);
                ConnectionNotifier.notifyDisconnected(BraceletService.this.reminders);
                // With no saved address the service stays disconnected. Otherwise restartScan
                // scans for one second and then reconnects through connectSavedDevice.
                String address = BraceletService.this.settings.getDeviceAddress();
                if (address == null || address.equals("")) {
                    bluetoothGatt.close();
                    BraceletService.this.closeGatt();
                    return;
                }
                bluetoothGatt.close();
                BraceletService.this.closeGatt();
                BraceletService.this.restartScan();
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
            // 0 is BluetoothGatt.GATT_SUCCESS. On any other status no characteristics are stored
            // and no notifications are turned on.
            if (i != 0) {
                return;
            }
            boolean hasEcg = false;
            boolean hasSys = false;
            boolean hasPpg = false;
            // Only the three known service UUIDs are kept; other services are skipped, and if a
            // UUID appears twice the last match wins.
            Iterator<BluetoothGattService> it = BraceletService.this.getGattServices().iterator();
            while (it.hasNext()) {
                BluetoothGattService next = it.next();
                if (next.getUuid().equals(BraceletCommands.ECG_SERVICE_UUID)) {
                    BraceletService.this.ecgService = next;
                    hasEcg = true;
                } else if (next.getUuid().equals(BraceletCommands.SYS_SERVICE_UUID)) {
                    BraceletService.this.sysService = next;
                    hasSys = true;
                } else if (next.getUuid().equals(BraceletCommands.PPG_SERVICE_UUID)) {
                    BraceletService.this.ppgService = next;
                    hasPpg = true;
                }
            }
            // ECG is enabled at once, SYS after 700 ms and PPG after 1200 ms. Android allows only
            // one GATT operation in flight, and a writeDescriptor sent while another is pending
            // returns false.
            if (hasEcg) {
                BraceletService braceletService = BraceletService.this;
                braceletService.ecgCharacteristic = braceletService.ecgService.getCharacteristic(BraceletCommands.ECG_CHARACTERISTIC_UUID);
                BraceletService braceletService2 = BraceletService.this;
                braceletService2.enableNotification("ECG", bluetoothGatt, braceletService2.ecgCharacteristic);
            }
            if (hasSys) {
                BraceletService braceletService3 = BraceletService.this;
                // writeBytes does not use this field; it looks up the write characteristic from
                // gatt again on every call.
                braceletService3.sysWriteCharacteristic = braceletService3.sysService.getCharacteristic(BraceletCommands.SYS_WRITE_UUID);
                BraceletService braceletService4 = BraceletService.this;
                braceletService4.sysCharacteristic = braceletService4.sysService.getCharacteristic(BraceletCommands.SYS_NOTIFY_UUID);
                BraceletService.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        BraceletService braceletService5 = BraceletService.this;
                        braceletService5.enableNotification("SYS", braceletService5.gatt, braceletService5.sysCharacteristic);
                    }
                }, 700L);
            }
            if (hasPpg) {
                BraceletService braceletService5 = BraceletService.this;
                braceletService5.ppgCharacteristic = braceletService5.ppgService.getCharacteristic(BraceletCommands.PPG_CHARACTERISTIC_UUID);
                BraceletService.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        BraceletService braceletService6 = BraceletService.this;
                        braceletService6.enableNotification("PPG", braceletService6.gatt, braceletService6.ppgCharacteristic);
                    }
                }, 1200L);
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Only system-notify data is parsed here. ECG and PPG notifications also reach this
            // method but are dropped.
            if (bluetoothGattCharacteristic.getUuid().equals(BraceletCommands.SYS_NOTIFY_UUID)) {
                byte[] value = bluetoothGattCharacteristic.getValue();
                BraceletService.this.bytesToHex(value);
                if (value.length > 0) {
                    BraceletService.this.assembleFrame(value);
                }
                // dispatchFrame reads rxBuffer directly, so it must run before the next
                // notification changes the buffer.
                if (BraceletService.this.frameReady) {
                    BraceletService braceletService = BraceletService.this;
                    braceletService.dispatchFrame(braceletService.rxBuffer);
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
            if (i != 0 && i == 5) {
                bluetoothGatt.getDevice().getBondState();
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
        }
    }

    // Any open connection is closed and cleared first, so each call makes a new connectGatt with
    // autoConnect false. Returns true once the request is sent; the real outcome arrives in
    // GattCallback. Returns false when there is no adapter or the address is null. getRemoteDevice
    // throws IllegalArgumentException for a malformed address.
    boolean connect(String str) {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            closeGatt();
        }
        if (this.bluetoothAdapter == null || str == null) {
            return false;
        }
        if (this.gatt != null) {
            return this.gatt.connect();
        }
        BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(str);
        if (remoteDevice == null) {
            return false;
        }
        this.gatt = remoteDevice.connectGatt(this, false, this.gattCallback);
        return true;
    }

    // Scans for 1000 ms, then stops and connects to the saved address. Does nothing when
    // initBluetooth found no adapter.
    void startScan() {
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(this.scanCallback);
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BraceletService.this.bluetoothAdapter.stopLeScan(BraceletService.this.scanCallback);
                    BraceletService.this.connectSavedDevice();
                }
            }, 1000L);
        }
    }

    void restartScan() {
        startScan();
    }

    // A missing or empty saved address means no connection attempt is made.
    void connectSavedDevice() {
        String address = this.settings.getDeviceAddress();
        if (address == null || address.equals("")) {
            return;
        }
        connect(address);
    }

    // PacketBuilder turns the text and the type i into one packet; writeBytes then sends it in
    // chunks.
    void sendCallNotice(String str, int i) {
        writeBytes(PacketBuilder.buildPacket(str, this, i));
    }

    // Splits data into chunks of at most 20 bytes, the default ATT payload. For 45 bytes: offset 0
    // sends 20 and leaves 25, offset 20 sends 20 and leaves 5, offset 40 sends a 5-byte chunk and
    // leaves -15, so the loop ends. Returns only the last chunk's write result, and false for an
    // empty array because the loop never runs.
    boolean writeBytes(byte[] data) {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return false;
        }
        BluetoothGattService service = bluetoothGatt.getService(BraceletCommands.SYS_SERVICE_UUID);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BraceletCommands.SYS_WRITE_UUID);
        if (characteristic == null) {
            return false;
        }
        int length = data.length;
        boolean z = false;
        byte[] source = data;
        int i = 0;
        // the data is sent in chunks of at most 20 bytes
        while (length > 0) {
            // Only the final short chunk takes this branch; a chunk of exactly 20 bytes goes to
            // the else branch.
            if (length < 20) {
                byte[] chunk = new byte[length];
                for (int i2 = 0; i2 < length; i2++) {
                    chunk[i2] = source[i2 + i];
                }
                characteristic.setValue(chunk);
            } else {
                byte[] chunk = new byte[20];
                for (int i3 = 0; i3 < 20; i3++) {
                    chunk[i3] = source[i3 + i];
                }
                characteristic.setValue(chunk);
            }
            z = this.gatt.writeCharacteristic(characteristic);
            i += 20;
            length -= 20;
            // The 80 ms pause gives the last write time to finish before the next one, and it
            // blocks the calling thread. A 45-byte packet blocks for about 240 ms.
            try {
                Thread.sleep(80L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return z;
    }

    public boolean isReady() {
        throw null;
    }

    @Override // android.app.Service
    public void onCreate() {
        this.reminders = new ArrayList<>();
        this.records = new ArrayList<>();
        this.settings = new BraceletSettings(this);
        this.dataStore = new BraceletDataStore(this);
        createMessageHandler();
        checkAdapterState();
        registerReceivers();
        this.gattCallback = new GattCallback();
    }

    private void createMessageHandler() {
        // A Handler built with no Looper binds to the current thread's looper, here the one
        // onCreate runs on.
        this.vibrateHandler = new Handler() {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what != 2) {
                    int i = message.what;
                    if (i != 3) {
                        if (i == 4) {
                            BraceletService braceletService = BraceletService.this;
                            braceletService.player = MediaPlayer.create(braceletService, R.raw.fail);
                            BraceletService.this.player.start();
                            return;
                        }
                        return;
                    }
                    // The count is read before it is lowered. Starting from 5, the device vibrates
                    // for counts 5 down to 1 with messages 400 ms apart, then stops when it reads
                    // 0.
                    int i2 = BraceletService.this.vibrateCount;
                    BraceletService.this.vibrateCount--;
                    if (i2 > 0) {
                        ((Vibrator) BraceletService.this.getSystemService("vibrator")).vibrate(600L);
                        BraceletService.this.vibrateHandler.sendEmptyMessageDelayed(3, 400L);
                        return;
                    }
                    return;
                }
                BraceletService.this.onHandshakeTimeout();
            }
        };
    }

    // Only sets up bluetoothAdapter. Without an adapter, connect returns false and startScan does
    // nothing.
    private void checkAdapterState() {
        if (initBluetooth()) {
            this.bluetoothAdapter.getState();
            this.bluetoothAdapter.getState();
        }
    }

    // The manager is fetched once and reused; the adapter is fetched again on every call. Returns
    // false on a device with no Bluetooth.
    private boolean initBluetooth() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
            if (this.bluetoothManager == null) {
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        return this.bluetoothAdapter != null;
    }

    // One receiver handles both the phone-state and the adapter-state broadcasts.
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        this.phoneReceiver = new PhoneReceiver();
        registerReceiver(this.phoneReceiver, intentFilter);
    }

    // Unregisters the receiver, stops the call listener with LISTEN_NONE (0), then closes any open
    // connection.
    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.phoneReceiver);
        if (this.phoneReceiver.callListener != null) {
            ((TelephonyManager) getSystemService("phone")).listen(this.phoneReceiver.callListener, 0);
        }
        closeGatt();
    }

    // Marks the service as disconnected even when there is no gatt. Setting the field to null
    // makes writeBytes and getGattServices see no connection.
    private void closeGatt() {
        setConnected(false);
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        this.gatt = null;
    }

    // hours from 20 to 24 count as the same evening, earlier hours as the next day
    private int parseTimeToMinutes(String str) {
        // Example: "22:30" gives 22*60+30 = 1350, while "01:15" gives 25*60+15 = 1515. Input that
        // is not "number:number" throws NumberFormatException or ArrayIndexOutOfBoundsException.
        String[] split = str.split(":");
        return ((Integer.valueOf(split[0]).intValue() < 20 || Integer.valueOf(split[0]).intValue() > 24) ? Integer.valueOf(split[0]).intValue() + 24 : Integer.valueOf(split[0]).intValue()) * 60 + Integer.valueOf(split[1]).intValue();
    }

    // Example: (2, 35) gives "2.4.5", because 35/10+1 is 4 and 35%10 is 5.
    private String formatVersion(int i, int i2) {
        return String.valueOf(i) + "." + String.valueOf((i2 / 10) + 1) + "." + String.valueOf(i2 % 10);
    }

    // The second time minus the first, in the shifted minutes of parseTimeToMinutes; the result is
    // negative when str2 comes first.
    private String diffMinutes(String str, String str2) {
        return String.valueOf(parseTimeToMinutes(str2) - parseTimeToMinutes(str));
    }

    // One CRC-8 step, most significant bit first: after each left shift that pushes out a set top
    // bit, it XORs in 151. Callers start from 0 and feed bytes in order.
    private byte crcStep(byte b, byte b2) {
        byte b3 = (byte) (b ^ b2);
        for (int i = 0; i < 8; i++) {
            int i2 = 128 & b3;
            b3 = (byte) (b3 << 1);
            if (i2 != 0) {
                b3 = (byte) (b3 ^ 151);
            }
        }
        return b3;
    }

    // The same CRC step with 152 in place of 151; only command-9 frames use it, through
    // verifyAltChecksum.
    private byte crcAltStep(byte b, byte b2) {
        byte b3 = (byte) (b ^ b2);
        for (int i = 0; i < 8; i++) {
            int i2 = 128 & b3;
            b3 = (byte) (b3 << 1);
            if (i2 != 0) {
                b3 = (byte) (b3 ^ 152);
            }
        }
        return b3;
    }

    // Two lower-case hex digits per byte, with a zero added in front, so byte 10 becomes "0a".
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    // Reads every contact phone number on each call. Numbers lose their spaces and "+86", and
    // names are trimmed with spaces removed. str is looked up as given and must already match the
    // normalised form. Returns null when there is no match or the query returns null. If two
    // numbers normalise to the same key, the one iterated last wins.
    private String lookupContactName(String str) {
        Cursor query = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection, null, null, null);
        this.contactNames = new HashMap();
        HashMap hashMap = new HashMap();
        if (query != null) {
            while (query.moveToNext()) {
                String string = query.getString(1);
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                String name = query.getString(0);
                query.getLong(3);
                query.getLong(2);
                this.contactNames.put(string, name);
            }
            query.close();
            for (Map.Entry<String, String> entry : this.contactNames.entrySet()) {
                hashMap.put(entry.getKey().replace(" ", "").replace("+86", ""), entry.getValue().trim().replace(" ", ""));
            }
        }
        return (String) hashMap.get(str);
    }

    private class PhoneReceiver extends BroadcastReceiver {
        private PhoneStateListener callListener;

        PhoneReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // The first phone-state broadcast registers one PhoneStateListener; later broadcasts
            // return early because callListener is already set.
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                if (this.callListener != null) {
                    return;
                }
                ((TelephonyManager) context.getSystemService("phone")).listen(this.callListener = new PhoneStateListener() {
                    private int previousState = 0;

                    @Override // android.telephony.PhoneStateListener
                    public void onCallStateChanged(int i, String str) {
                        String lookupContactName = BraceletService.this.lookupContactName(str);
                        // 1 is TelephonyManager.CALL_STATE_RINGING. lastCallTime is updated even
                        // when call notices are off, so the 5-second wait applies either way.
                        if (i == 1 && System.currentTimeMillis() - BraceletService.this.lastCallTime > 5000) {
                            if (BraceletService.this.settings.isCallNotifyEnabled()) {
                                // Falls back to the raw number when no contact name matches.
                                if (TextUtils.isEmpty(lookupContactName)) {
                                    BraceletService.this.sendCallNotice(str, 1);
                                } else {
                                    BraceletService.this.sendCallNotice(lookupContactName, 1);
                                }
                            }
                            BraceletService.this.lastCallTime = System.currentTimeMillis();
                        }
                        if (this.previousState == 1 && i == 0) {
                            this.previousState = i;
                        }
                    }
                }, 32);
                return;
            }
            // 12 is BluetoothAdapter.STATE_ON; turning Bluetooth on starts the scan-then-reconnect
            // cycle.
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                BraceletService.this.bluetoothAdapter.getState();
                if (BraceletService.this.bluetoothAdapter.getState() == 12) {
                    BraceletService.this.restartScan();
                }
            }
        }
    }

    // Returns null when there is no connection.
    private List<BluetoothGattService> getGattServices() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    private void dispatchFrame(byte[] data) {
        // A frame is handled only when byte 0 is -85 and byte 8 is 3; byte 10 then picks the
        // handler. Types 2, 3, 5 and 13 are dropped without notice if the CRC fails. Types 4, 7,
        // 11 and 12 are not checked.
        if (data[0] != -85 || data[8] != 3) {
            return;
        }
        switch (data[10]) {
            case 2:
                if (verifyChecksum(data)) {
                    handleActivityData(data);
                    return;
                }
                return;
            case 3:
                if (verifyChecksum(data)) {
                    handleAlarmList(data);
                    return;
                }
                return;
            case 4:
                // Listeners are told first, then the bracelet gets the reply from buildResponse.
                ListenerDispatcher.notifyConnected(this.records);
                writeBytes(BraceletCommands.buildResponse());
                return;
            case 5:
                if (verifyChecksum(data)) {
                    handleSensorData(data);
                    return;
                }
                return;
            case 6:
                if (isReady()) {
                    ListenerDispatcher.notifyDisconnected(this.records);
                    return;
                }
                return;
            case 7:
                ListenerDispatcher.notifyReset(this.records);
                // Listeners are told of the reset, then startAlarm starts the vibration loop and
                // the fail sound.
                startAlarm();
                return;
            case 8:
                // Bytes are signed, so a version byte above 127 reaches FirmwareVersion and
                // formatVersion as a negative number.
                byte b = data[13];
                byte b2 = data[14];
                byte b3 = data[15];
                String formatVersion = formatVersion(b2, b3);
                ArrayList<DataListener> listeners = this.records;
                FirmwareVersion version = new FirmwareVersion(b, b2, b3, formatVersion);
                ListenerDispatcher.notifyFirstListener(listeners, version);
                // Bits 1 and 2 map to the primary/secondary features: 0,0 gives 1/0; 0,1 gives
                // 1/1; 1,0 gives 0/1; 1,1 gives 0/0.
                int[] bits = PacketCodec.toBits(data[16]);
                if (bits[1] == 0 && bits[2] == 0) {
                    this.settings.setPrimaryFeature(1);
                    this.settings.setSecondaryFeature(0);
                } else if (bits[1] == 0 && bits[2] == 1) {
                    this.settings.setPrimaryFeature(1);
                    this.settings.setSecondaryFeature(1);
                } else if (bits[1] == 1 && bits[2] == 0) {
                    this.settings.setPrimaryFeature(0);
                    this.settings.setSecondaryFeature(1);
                } else if (bits[1] == 1 && bits[2] == 1) {
                    this.settings.setPrimaryFeature(0);
                    this.settings.setSecondaryFeature(0);
                }
                if (bits[6] == 1) {
                    this.settings.setFeatureBit6(1);
                } else {
                    this.settings.setFeatureBit6(0);
                }
                if (bits[7] == 1) {
                    this.settings.setFeatureBit7(1);
                    return;
                } else {
                    this.settings.setFeatureBit7(0);
                    return;
                }
            case 9:
                // Uses the second CRC. On failure, reminders are told and syncFailed runs. On
                // success, the heartRateThreshold field is saved; this class never changes it from
                // 72.
                if (!verifyAltChecksum(data)) {
                    ConnectionNotifier.notifyChecksumFailed(this.reminders);
                    syncFailed();
                    return;
                } else {
                    this.settings.setHeartRateThreshold(this.heartRateThreshold);
                    return;
                }
            case 11:
                handleSportData(data);
                return;
            case 12:
                DeviceRequestHandler.handle(this);
                return;
            case 13:
                if (verifyChecksum(data)) {
                    handleDeviceInfo(data);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Sends weight first, then height, as buildProfileCommand receives them.
    private void sendProfile() {
        writeBytes(BraceletCommands.buildProfileCommand(this.settings.getUserWeight(), this.settings.getUserHeight()));
    }

    private void sendPeriodicData() {
        // The first argument is always 1; the interval and the start and end values come from
        // settings.
        writeBytes(BraceletCommands.buildPeriodicCommand(1, this.settings.getPeriodicInterval(), this.settings.getPeriodicStart(), this.settings.getPeriodicEnd()));
    }

    private void sendMode() {
        if (this.settings.isModeEnabled()) {
            writeBytes(BraceletCommands.buildModeCommand(1));
        } else {
            writeBytes(BraceletCommands.buildModeCommand(0));
        }
    }

    // the checksum covers the payload that starts at byte 13
    private boolean verifyChecksum(byte[] data) {
        byte b = data[4];
        int i2 = (data[3] & 255) - 5;
        byte b2 = 0;
        for (int i3 = 13; i3 < 13 + i2; i3++) {
            b2 = crcStep(data[i3], b2);
        }
        return b == b2;
    }

    private boolean verifyAltChecksum(byte[] data) {
        // Same byte range as verifyChecksum, using crcAltStep.
        byte b = data[4];
        int i2 = (data[3] & 255) - 5;
        byte b2 = 0;
        for (int i3 = 13; i3 < 13 + i2; i3++) {
            b2 = crcAltStep(data[i3], b2);
        }
        return b == b2;
    }

    private void startAlarm() {
        // Message 3 is queued before the count is set, but it is handled later on the same looper,
        // so it sees 5 and the device vibrates five times.
        this.vibrateHandler.sendEmptyMessage(3);
        this.vibrateCount = 5;
        this.vibrateHandler.sendEmptyMessage(4);
    }

    // collects notification chunks until the length given in the frame header is reached
    private void assembleFrame(byte[] data) {
        // Example: a first chunk of 20 bytes whose bytes 2 and 3 are 0 and 28 gives 28+8-20 = 16
        // bytes left and moves to state 1. A 16-byte chunk then brings that to 0 and marks the
        // 36-byte frame ready. In state 0, a chunk that does not start with -85 is ignored.
        int i = this.rxState;
        if (i == 0) {
            if (data[0] == -85) {
                if (data.length < 4 || data.length > this.rxBuffer.length) {
                    this.frameReady = false;
                    return;
                }
                this.rxLength = 0;
                System.arraycopy(this.prevBuffer, 0, this.rxBuffer, 0, 100);
                System.arraycopy(data, 0, this.rxBuffer, this.rxLength, data.length);
                this.rxLength = data.length;
                // The total frame length is the 16-bit big-endian value at bytes 2 and 3 plus the
                // 8 header bytes.
                this.remainingBytes = ((data[2] & 255) << 8) | (data[3] & 255);
                this.remainingBytes += 8;
                this.remainingBytes -= data.length;
                if (this.remainingBytes > 0) {
                    this.rxState = 1;
                    this.frameReady = false;
                    return;
                } else {
                    this.rxState = 0;
                    this.rxLength = 0;
                    this.frameReady = true;
                    return;
                }
            }
            return;
        }
        if (i != 1) {
            return;
        }
        // A chunk that would run past rxBuffer throws away the partial frame and goes back to
        // waiting for a new frame start.
        if (this.rxLength < 0 || data.length > this.rxBuffer.length - this.rxLength) {
            this.rxState = 0;
            this.rxLength = 0;
            this.remainingBytes = 0;
            this.frameReady = false;
            return;
        }
        System.arraycopy(data, 0, this.rxBuffer, this.rxLength, data.length);
        this.rxLength += data.length;
        this.remainingBytes -= data.length;
        // A last chunk longer than needed is still copied whole, so the extra bytes sit in
        // rxBuffer after the frame.
        if (this.remainingBytes <= 0) {
            this.rxState = 0;
            this.frameReady = true;
        } else {
            this.frameReady = false;
        }
    }

    private void handleActivityData(byte[] data) {
        // Total steps are saved only when parsing succeeds and the count is positive; listeners
        // are told even when the result is null.
        ActivityData activityData = BraceletCommands.parseActivityData(data, this);
        if (activityData != null && activityData.getTotalSteps() > 0) {
            this.settings.setTotalSteps(activityData.getTotalSteps());
        }
        ListenerDispatcher.notifySecond(this.records, activityData);
    }

    private void handleSensorData(byte[] data) {
        ListenerDispatcher.notifyThird(this.records, BraceletCommands.parseSensorData(data));
    }

    private void handleAlarmList(byte[] data) {
        // Sleep data goes to listeners only when isValidAlarmList accepts it.
        SleepData sleepData = BraceletCommands.parseSleepData(data);
        if (isValidAlarmList(sleepData)) {
            ListenerDispatcher.notifyFourth(this.records, sleepData);
        }
    }

    // Returns false only for a list of 1 to 10 items where an item of type "3" is followed by one
    // that starts 240 or more minutes later. Null data, null items and counts outside 1 to 10 all
    // pass. Example: "23:00" then "03:30" gives 1650-1380 = 270, so the list is rejected.
    private boolean isValidAlarmList(SleepData sleepData) {
        boolean z = true;
        if (sleepData != null) {
            List<SleepItem> items = sleepData.getItems();
            if (items != null && items.size() >= 1 && items.size() <= 10) {
                z = true;
                for (int i = 0; i < items.size() - 1; i++) {
                    if (items.get(i).getSleepType().equals("3") && Integer.valueOf(diffMinutes(items.get(i).getStartTime(), items.get(i + 1).getStartTime())).intValue() >= 240) {
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    private void handleDeviceInfo(byte[] data) {
        ListenerDispatcher.notifyFifth(this.records, BraceletCommands.parseDeviceInfo(data));
    }

    private void handleSportData(byte[] data) {
        // Sport data is parsed with the stored height, weight and age, in that order.
        ListenerDispatcher.notifyManager(this.records, BraceletCommands.parseSportData(data, this.settings.getUserHeight(), this.settings.getUserWeight(), this.settings.getUserAge()));
    }

    private void onDeviceConnected(String str, String str2) {
        // Only the address str2 is saved; the name str is not used. The six switch flags are taken
        // from settings now and read when the runnable at 2000 ms runs.
        this.settings.setDeviceAddress(str2);
        if (this.settings.isSedentaryEnabled()) {
            this.sedentaryFlag = 1;
        } else {
            this.sedentaryFlag = 0;
        }
        if (this.settings.isWristRaiseEnabled()) {
            this.wristRaiseFlag = 1;
        } else {
            this.wristRaiseFlag = 0;
        }
        if (this.settings.isScreenEnabled()) {
            this.screenFlag = 1;
        } else {
            this.screenFlag = 0;
        }
        if (this.settings.isTimeFormatEnabled()) {
            this.timeFormatFlag = 1;
        } else {
            this.timeFormatFlag = 0;
        }
        if (this.settings.isUnitEnabled()) {
            this.unitFlag = 1;
        } else {
            this.unitFlag = 0;
        }
        if (this.settings.isLanguageEnabled()) {
            this.languageFlag = 1;
        } else {
            this.languageFlag = 0;
        }
        // Posted first but runs last, at 3000 ms. The run order is switch (2000), profile (2300),
        // periodic (2600), mode (2900), then init. The 300 ms gaps keep each write burst apart.
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BraceletService.this.writeBytes(BraceletCommands.buildInitCommand());
            }
        }, 3000L);
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BraceletService.this.writeBytes(BraceletCommands.buildSwitchCommand(BraceletService.this.unitFlag, BraceletService.this.languageFlag, BraceletService.this.sedentaryFlag, BraceletService.this.wristRaiseFlag, BraceletService.this.screenFlag, BraceletService.this.timeFormatFlag));
            }
        }, 2000L);
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BraceletService.this.sendProfile();
            }
        }, 2300L);
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BraceletService.this.sendPeriodicData();
            }
        }, 2600L);
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BraceletService.this.sendMode();
            }
        }, 2900L);
    }

    private void setConnected(boolean z) {
        this.connected = z;
    }

    // Turns on notifications locally, then writes ENABLE_NOTIFICATION_VALUE to the notify
    // descriptor; data reaches onCharacteristicChanged only after both steps. Returns the result
    // of writeDescriptor, or false when gatt or the characteristic is null. The label str is not
    // used.
    private boolean enableNotification(String str, BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        boolean writeDescriptor;
        if (bluetoothGatt != null && bluetoothGattCharacteristic != null) {
            bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
            BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(BraceletCommands.NOTIFY_DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeDescriptor = bluetoothGatt.writeDescriptor(descriptor);
        } else {
            writeDescriptor = false;
        }
        return writeDescriptor;
    }
}
