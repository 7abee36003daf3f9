/*
 * Scans for BLE sport watches whose advertised name matches a known model prefix, and reports each
 * hit, plus the start and end of a search, as typed results posted to the main thread. Devices
 * reach handleFoundDevice. A full name is reported at once. A bare model prefix queues the device
 * in foundDevices for SearchThread, which connects, may pair, reads a name suffix and caches the
 * resolved device by address in resolvedDevices. performSearch starts a scan round that
 * ScanTimeoutHandler ends after 60 seconds, and cancelSearch ends it early. The scan flags and the
 * queue are shared between the main-thread handlers and the worker thread.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;
import com.zalvelio.sportwatch.ble.callback.SearchCallback;
import com.zalvelio.sportwatch.ble.util.Log;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BleSearcher
{
    int minRssi;
    private ScanCallback scanCallback;
    /**
     * True from performSearch until stopScan; addListener starts a new search only while this is
     * false.
     */
    private boolean searching;
    /**
     * Checked and added under its own monitor, so contains plus add is one step and each listener
     * is held once.
     */
    List<SearchCallback> listeners;
    final BluetoothManager bluetoothManager;
    /**
     * Set only by startScan and cleared by stopScan; SearchThread reads it to decide whether an
     * empty queue means the search is over.
     */
    private boolean scanInProgress;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Maps a model prefix to the prefix shown to listeners; filled in the constructor.
     */
    private Map<String, String> nameReplacements;
    /**
     * Devices whose full name SearchThread has read, keyed by address, so a later sighting is
     * reported from here without connecting again.
     */
    Map<String, BleDeviceInfo> resolvedDevices;

    /**
     * Only the first matching key in HashMap iteration order is used, and String.replace swaps
     * every occurrence of that key, not just the prefix: "E1H_0042" becomes "E1HR_0042", "E1P_7"
     * becomes "E1Pay_7", and "E1HR_5" matches no key and comes back unchanged. name must not be
     * null.
     */
    final String applyNameReplacements(String name) {
        for (final String key : this.nameReplacements.keySet()) {
            final String replacement = this.nameReplacements.get(key);
            if (name.startsWith(key)) {
                name = name.replace(key, replacement);
                break;
            }
        }
        return name;
    }

    /**
     * Result types used here are 0 when a scan round starts, 1 for a found device, 2 when a search
     * finishes with success and 3 when it finishes without; device is null for 0, 2 and 3.
     */
    final void postSearchResult(final int type, final BleDeviceInfo device) {
        if (device != null) {
            Log.print("callbackSearch :" + device.getName() + ",device :" + device.getDevice().getAddress());
        }
        BleManager2.getMainHandler().post(new SearchResultTask(this, type, device));
    }

    /**
     * Devices without a name or address are dropped, as are names outside the supported model
     * list; for example "G2_9F1A" is reported straight away, while a bare "G2_" is queued so the
     * worker can read its full name.
     */
    static void handleFoundDevice(final BleSearcher searcher, final BluetoothDevice device, final int rssi) {
        if (device != null) {
            final String address = device.getAddress();
            if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(address)) {
                final boolean nameEmpty = TextUtils.isEmpty(device.getName());
                boolean alreadyQueued = false;
                boolean supported;
                if (nameEmpty) {
                    supported = false;
                } else {
                    final String name = device.getName();
                    supported = name.startsWith("G1_") || name.startsWith("G2_") || name.startsWith("G3_")
                            || name.startsWith("G4_") || name.startsWith("C1_") || name.startsWith("C1B_")
                            || name.startsWith("C1C_") || name.startsWith("C2_") || name.startsWith("F1_")
                            || name.startsWith("F2_") || name.startsWith("F3_") || name.startsWith("E1_")
                            || name.startsWith("E2_") || name.startsWith("E1S_") || name.startsWith("E1HR_")
                            || name.startsWith("E1P_") || name.startsWith("E1H_") || name.startsWith("S1_")
                            || name.startsWith("S2_") || name.startsWith("S3_") || name.startsWith("S5_")
                            || name.startsWith("S6_") || "BDE_WEIXIN_TTM".equalsIgnoreCase(name)
                            || "EZON SPORT".equalsIgnoreCase(name);
                }
                if (supported) {
                    final String deviceAddress = device.getAddress();
                    final String name = device.getName();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(deviceAddress)) {
                        // A device already resolved over a connection is reported with its cached
                        // info, so the rssi from this sighting is not used.
                        if (searcher.resolvedDevices.get(deviceAddress) != null) {
                            searcher.postSearchResult(1, searcher.resolvedDevices.get(deviceAddress));
                            return;
                        }
                        final String advertisedName = device.getName();
                        // A bare model prefix means the full name has to be read over a connection
                        final boolean needsNameQuery = advertisedName.startsWith("G") && advertisedName.endsWith("_")
                                && advertisedName.length() == 3
                                || "E1_".equalsIgnoreCase(advertisedName) || "E2_".equalsIgnoreCase(advertisedName)
                                || "E1S_".equalsIgnoreCase(advertisedName) || "E1HR_".equalsIgnoreCase(advertisedName)
                                || "E1H_".equalsIgnoreCase(advertisedName) || "E1P_".equalsIgnoreCase(advertisedName)
                                || "F1_".equalsIgnoreCase(advertisedName) || "C1_".equalsIgnoreCase(advertisedName)
                                || "C1B_".equalsIgnoreCase(advertisedName) || "C1C_".equalsIgnoreCase(advertisedName)
                                || "C2_".equalsIgnoreCase(advertisedName) || "F2_".equalsIgnoreCase(advertisedName)
                                || "F3_".equalsIgnoreCase(advertisedName) || "S2_".equalsIgnoreCase(advertisedName)
                                || "S5_".equalsIgnoreCase(advertisedName) || "S6_".equalsIgnoreCase(advertisedName)
                                || "S3_".equalsIgnoreCase(advertisedName) || "S1_".equalsIgnoreCase(advertisedName)
                                || "EZON SPORT".equalsIgnoreCase(advertisedName)
                                || "BDE_WEIXIN_TTM".equalsIgnoreCase(advertisedName);
                        // A device is queued at most once per address while it is still in the
                        // queue; the wakeUp lets a parked SearchThread pick it up.
                        if (needsNameQuery) {
                            synchronized (searcher.foundDevices) {
                                for (int index = 0; index < searcher.foundDevices.size(); index++) {
                                    if (searcher.foundDevices.get(index).getDevice().getAddress().equals(deviceAddress)) {
                                        alreadyQueued = true;
                                        break;
                                    }
                                }
                                if (!alreadyQueued) {
                                    final BleDeviceInfo info = new BleDeviceInfo();
                                    info.setDevice(device);
                                    info.setRssi(rssi);
                                    searcher.foundDevices.add(info);
                                    searcher.searchThread.wakeUp();
                                }
                            }
                            return;
                        }
                        // A full advertised name needs no connection, so it is reported at once
                        // after prefix replacement.
                        final BleDeviceInfo info = new BleDeviceInfo();
                        info.setName(searcher.applyNameReplacements(name));
                        info.setRssi(rssi);
                        info.setDevice(device);
                        searcher.postSearchResult(1, info);
                    }
                }
            }
        }
    }

    /**
     * Starts true; SearchThread's loop, startScan and the timeout handler stop doing work once it
     * is false.
     */
    boolean searchEnabled;
    private final int maxRetries;
    private final int stateIdle;
    SearchThread searchThread;
    /**
     * Matches by address; a null device, or one with an empty name, counts as absent.
     */
    static boolean containsDevice(final List<BluetoothDevice> list, final BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            if (!TextUtils.isEmpty((CharSequence)bluetoothDevice.getName())) {
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getAddress().equals(bluetoothDevice.getAddress())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stops the scanner before posting type 2 on success or type 3 otherwise, with no device
     * attached.
     */
    final void finishSearch(final boolean success) {
        this.stopScan();
        int type;
        if (success) {
            type = 2;
        }
        else {
            type = 3;
        }
        this.postSearchResult(type, null);
    }

    /**
     * Collects LE devices (type 2) that are already connected: first those the GATT profile (7)
     * lists, then bonded devices that the hidden isConnected call reports as connected, skipping
     * addresses already collected.
     */
    static void searchConnectedDevices(final BleSearcher searcher) {
        final List<BluetoothDevice> list = new ArrayList<>();
        final List<BluetoothDevice> connectedDevices = searcher.bluetoothManager.getConnectedDevices(7);
        for (final BluetoothDevice device : connectedDevices) {
            if (device != null && device.getType() == 2) {
                list.add(device);
            }
        }
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A failure while reading bonded devices is only printed, so the GATT-connected devices
        // are still sent.
        try {
            final Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
            Log.info("BluetoothLESearcher getConnect devices:" + bondedDevices.size() + ",deviceList :"
                    + connectedDevices.size());
            for (final BluetoothDevice device : bondedDevices) {
                try {
                    // isConnected is hidden, so it is reached through reflection
                    final Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class<?>[]) null);
                    isConnected.setAccessible(true);
                    if ((Boolean) isConnected.invoke(device, (Object[]) null) && device != null && device.getType() == 2
                            && !containsDevice(list, device)) {
                        list.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int index = 0; index < list.size(); index++) {
            final BluetoothDevice device = list.get(index);
            // Each device goes to searchHandler as a what-1 message carrying the device; stopScan
            // removes pending what-1 messages, so any still queued are dropped when the scan
            // stops.
            searcher.searchHandler.obtainMessage(1, 20, 20, device).sendToTarget();
            Log.info("BluetoothLESearcher search getConnectedDevice device :" + device.getName() + ",address :"
                    + device.getAddress());
        }
    }

    /**
     * Both handlers are bound to the main looper, so their messages are handled on the main
     * thread.
     */
    Handler scanTimeoutHandler;
    private final int stateActive;
    Handler searchHandler;
    /**
     * Reset to 3 by performSearch; ScanTimeoutHandler decrements it before it starts another
     * round.
     */
    int retriesLeft;

    /**
     * The worker thread starts here, before any search, so on its first pass over the empty queue,
     * with no scan running, it calls finishSearch(false) and then parks.
     */
    protected BleSearcher() {
        this.stateIdle = 0;
        this.stateActive = 1;
        this.maxRetries = 3;
        this.retriesLeft = 3;
        this.searching = false;
        this.minRssi = -200;
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.scanInProgress = false;
        this.scanCallback = new SearchScanCallback(this);
        this.nameReplacements = new HashMap<>();
        this.foundDevices = new LinkedList<>();
        this.searchEnabled = true;
        this.resolvedDevices = new HashMap<>();
        this.scanTimeoutHandler = new ScanTimeoutHandler(this, BleManager2.getContext().getMainLooper());
        this.searchHandler = new SearchHandler(this, BleManager2.getContext().getMainLooper());
        this.bluetoothManager = (BluetoothManager)BleManager2.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        (this.searchThread = new SearchThread()).start();
        this.nameReplacements.put("E1H_", "E1HR_");
        this.nameReplacements.put("E1P_", "E1Pay_");
    }

    /**
     * Devices whose full name must be read. handleFoundDevice fills it, SearchThread drains it,
     * and startScan and reset clear it, each change made while holding the list's own monitor.
     */
    LinkedList<BleDeviceInfo> foundDevices;
    /**
     * Resolves queued devices one at a time: connect, then pair if asked, then read a name suffix,
     * with each step blocking in waitForSignal until wakeUp is called.
     */
    final class SearchThread extends Thread
    {
        private Object lock;
        private boolean signalled;
        /**
         * Name gathered during the connect steps; the suffix read runs only when it is non-empty,
         * and NameCallback appends "_" plus the suffix to it.
         */
        String pendingName;
        /**
         * Checked after the connect wait; when true, the pairing step runs before the name is
         * read.
         */
        boolean waiting;

        public SearchThread() {
            super();
            this.lock = new Object();
            this.waiting = false;
        }

        final void wakeUp() {
            synchronized (this.lock) {
                // The signal is remembered, so a wakeUp sent before waitForSignal is not lost.
                this.signalled = true;
                this.lock.notify();
            }
        }

        /**
         * Consumes one signal; an interrupt ends the wait early but still clears signalled, so the
         * caller carries on as if woken.
         */
        private void waitForSignal() {
            synchronized (this.lock) {
                try {
                    while (!this.signalled) {
                        this.lock.wait();
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.signalled = false;
            }
        }

        /**
         * Empties the queue and clears the per-device state, then wakes the thread so a blocked
         * step returns at once.
         */
        public final void reset() {
            synchronized (BleSearcher.this.foundDevices) {
                BleSearcher.this.foundDevices.clear();
            }
            this.waiting = false;
            this.pendingName = null;
            this.wakeUp();
        }

        @Override
        public final void run() {
            while (BleSearcher.this.searchEnabled) {
                // foundDevices is a plain LinkedList shared with the scan callback thread, so it is
                // accessed under its own lock.
                final BleDeviceInfo bleDeviceInfo;
                synchronized (BleSearcher.this.foundDevices) {
                    bleDeviceInfo = BleSearcher.this.foundDevices.pollFirst();
                }
                if (bleDeviceInfo != null) {
                    synchronized (this.lock) {
                        // Clears signals left over from wakeUps sent when devices were queued;
                        // without this, the connect wait would end before the connection finishes.
                        this.signalled = false;
                    }
                    this.waiting = false;
                    this.pendingName = null;
                    BleManager2.getInstance().connect(bleDeviceInfo, new ConnectCallback(this));
                    this.waitForSignal();
                    if (this.waiting) {
                        BleDataSync.pair(new PairCallback(this));
                        this.waitForSignal();
                    }
                    // Without a name from the connect steps, the device is dropped and no result
                    // is posted for it.
                    if (!TextUtils.isEmpty((CharSequence)this.pendingName)) {
                        BleDataSync.readNameSuffix(new NameCallback(this));
                        this.waitForSignal();
                        // The device is cached by address before it is reported, so later scan
                        // hits for it take the resolvedDevices branch of handleFoundDevice.
                        bleDeviceInfo.setName(BleSearcher.this.applyNameReplacements(this.pendingName));
                        BleSearcher.this.resolvedDevices.put(bleDeviceInfo.getDevice().getAddress(), bleDeviceInfo);
                        DeviceRecord.getInstance().update();
                        BleSearcher.this.postSearchResult(1, bleDeviceInfo);
                    }
                }
                else {
                    // An empty queue reports "not found" when the worker runs dry outside a scan
                    // round, then parks until woken.
                    if (!BleSearcher.this.scanInProgress) {
                        BleSearcher.this.finishSearch(false);
                    }
                    this.waitForSignal();
                }
            }
        }
    }

    /**
     * Does nothing while a round is running. A new round empties the queue, posts type 0, arms the
     * 60 s timeout and scans with no filters, in low-latency mode, with results batched every 2000
     * ms.
     */
    final void startScan() {
        if (!this.searchEnabled) {
            return;
        }
        if (!this.scanInProgress) {
            this.scanInProgress = true;
            synchronized (this.foundDevices) {
                this.foundDevices.clear();
            }
            this.postSearchResult(0, null);
            this.scanTimeoutHandler.sendEmptyMessageDelayed(0, 60000L);
            BluetoothLeScannerCompat.getScanner().startScan(new ArrayList<>(), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(2000L).setUseHardwareFilteringIfSupported(false).build(), this.scanCallback);
            // searchHandler's what-0 message fires one second after the scan starts; stopScan
            // removes it if the scan ends first.
            this.searchHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * Does not remove the 60 s timeout message; cancelSearch removes that itself.
     */
    final void stopScan() {
        this.searching = false;
        BluetoothLeScannerCompat.getScanner().stopScan(this.scanCallback);
        this.searchHandler.removeMessages(0);
        this.searchHandler.removeMessages(1);
        this.scanInProgress = false;
    }

    /**
     * A running search is stopped first and retriesLeft goes back to 3. When Bluetooth is off,
     * starting the scan is left to BluetoothOpenCallback, while searching stays true.
     */
    protected final synchronized void performSearch() {
        if (this.searching) {
            this.stopScan();
        }
        this.retriesLeft = 3;
        Log.debug("performSearch");
        this.searching = true;
        BleManager2.getInstance();
        if (!BleManager2.isBluetoothEnabled()) {
            BleManager2.getInstance().requestBluetoothOn(new BluetoothOpenCallback(this));
            return;
        }
        this.startScan();
    }

    /**
     * Each listener is added once; a search starts only if none is running, so later listeners
     * join the current one.
     */
    protected final synchronized void addListener(final SearchCallback listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        if (!this.searching) {
            this.performSearch();
        }
    }

    /**
     * The timeout is removed first so it cannot finish or restart this search later; the failure
     * result is posted, then the worker's queue is emptied and its wait released.
     */
    protected final void cancelSearch() {
        this.scanTimeoutHandler.removeMessages(0);
        this.finishSearch(false);
        this.searchThread.reset();
    }
}
