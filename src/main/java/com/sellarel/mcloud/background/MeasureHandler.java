/*
 * Runs the service's per-device connection state machine on the handler's thread, decoding a
 * parent and a child device type from each message's arg1. A first switch answers requests that
 * apply in any state: a report of device and result codes, a teardown, and a 255/255 request that
 * posts 1013 or 1014 back to this handler. A second switch then acts on the state stored for the
 * parent type. The DeviceInfo2 entries in the service's stateMap, with the service's connector and
 * channel fields, are the shared state that every message reads and moves on: searching, found,
 * research, probing and opening up to opened, and back to disconnected. Results go back to the
 * client through service.sendMessage, mostly under what code 100.
 */
package com.sellarel.mcloud.background;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.MMeasureService.MeasureState;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.audio2.AudioRouter;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;

/**
 * Keeps no state besides the service reference; it reads and writes that service's fields
 * directly, so each message sees what the earlier ones changed.
 */
class MeasureHandler extends Handler {

        final MMeasureService service;

        MeasureHandler(MMeasureService service) {
            this.service = service;
        }

        /**
         * A Handler runs one queued message at a time on its looper thread, so each message is
         * handled in full before the next. The state is read once near the top, so a transition
         * made here only steers the following message, never the rest of this one.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the first replyTo seen is stored; later messages carrying a different replyTo
            // do not replace it.
            if (service.replyMessenger == null) {
                if (msg.replyTo != null) {
                    service.replyMessenger = msg.replyTo;
                }
            }
            // arg1 carries the parent type in its low byte and the child type from bit 16 up
            int parentType = msg.arg1 & 0xff, childType = msg.arg1 >> 16;
            // Example: arg1 0x00030005 gives parent 5 and child 3, and bits 8 to 15 are dropped. A
            // child of 0 falls back to the value BFactory stores for the parent, which the
            // not-found paths below reset to 0.
            if (childType == 0) {
                childType = BFactory.getStoredValue(parentType);
            }
            final String LOG_TAG = "[Connect] ";
            Log.i(LOG_TAG, "parenttype =========== " + parentType+"map="+service.stateMap);
            Log.i(LOG_TAG, "childType =========== " + childType);

            // The child type is resolved once here and reused by every branch, including the
            // decoder cleanup and the openChild calls.
            DeviceType devType, childDevType = BFactory.getDeviceType(childType);

            devType = BFactory.getDeviceType(parentType);

            MeasureState state = service.getState(devType);

            // info is the very object held in stateMap, so state changes made to it below show up
            // in the map even on paths that never call put. It is null when the parent type has no
            // entry.
            DeviceInfo2 info = service.stateMap.get(devType);
            Log.i(LOG_TAG, "class parentDevType : " + devType);
            Log.i(LOG_TAG, "class mStateMap : " + service.stateMap);
            Log.i(LOG_TAG, "class Servuce : " + service);
            Log.i(LOG_TAG, "class Handle : " + this);
            Log.i(LOG_TAG, "mapSize = " + service.stateMap.size());
            // For a live entry, connector and channel are fetched from the factory again on every
            // message. The OPENED command cases and the cancel calls therefore act on the driver
            // and decoder for the current types.
            if (info != null && info.state != MeasureState.DISCONNECTED) {
                service.connector = BFactory.getDriver(devType);
                service.channel = BFactory.getDecoder(BFactory.getDeviceType(childType));
            }

            Log.i(LOG_TAG, "[connect] recv request=" + msg.what + ", dev = " + parentType + ", state =" + state + ",cmd=" + msg.arg2 + ", mSearching="
                    + msg.obj + "+" + service);
            int code = 0;
            // Requests 73, 4 and 3 are handled here whatever the state. No case in the state
            // switch below matches them, so they cause nothing further there.
            switch (msg.what) {
                case 73: {
                    // This fires only for arg1 255 (parent 255, child 0) together with arg2 255.
                    // The choice between 1014 and 1013 uses the state of parent 255, but the
                    // posted message has arg1 0, so it is processed later for parent type 0.
                    if (msg.arg1 == 255 && msg.arg2 == 255) {
                        sendEmptyMessage(state == MeasureState.OPENED ? 1014 : 1013);
                    }
                }
                break;
                case 4: {
                    if (info == null) {
                        code = 0;
                    } else
                        code = BFactory.getDeviceCode(devType);
                    // The address goes with the reply only when the result code is 1012; any other
                    // result sends an empty string, and code stays 0 when the parent has no entry.
                    int ret = service.toResultCode(devType);
                    String addr = (ret == 1012) ? info.tag : "";
                    service.sendMessage(100, code, ret, addr);
                }
                break;
                case 3: {
                    // An opened device is reported as 1014 with its tag before its entry is
                    // removed and the child decoder cleared. A device in any other state is
                    // removed without a report.
                    if (info != null && info.state == MeasureState.OPENED)
                        service.sendMessage(100,
                                BFactory.getDeviceCode(info.type), 1014, info.tag);

                    service.removeDevice(devType);
                    BFactory.clearDecoder(childDevType);
                }
                break;
            }

            Log.i(LOG_TAG, "state machine operation " + state);

            switch (state) {
                case OPENED: {
                    switch (msg.what) {
                        case 1007:
                        case 1014: {

                            // With arg2 zero, a close event for another address is ignored before
                            // the device is released, so this device stays opened.
                            if (info == null)
                                return;

                            // A non-String obj, including null, leaves dev empty, which then fails
                            // the address check for any non-empty tag.
                            String dev = "";
                            if (msg.obj instanceof String) {
                                dev = (String) msg.obj;
                            }

                            if (msg.arg2 == 0 && info.tag != null && !info.tag.equals(dev))
                                return;

                            // Release comes before the arg2 split, so both reports below are sent
                            // for an already released device.
                            service.releaseDevice(info);

                            Log.i(LOG_TAG, "MMeasureService bluetooth shut ? = " + msg.arg2);
                            // When arg2 is zero, 1014 is reported and the connection cancelled;
                            // any other arg2 reports 1007 and skips cancelConnection. Both paths
                            // then clear the child decoder, unless one of the early returns below
                            // is taken first.
                            if (msg.arg2 == 0) {
                            	
                            	Log.i(LOG_TAG, "MMeasureService devType = " + devType);

                                if (devType == null)
                                    return;

                                Log.i(LOG_TAG, "MMeasureService info.mDeviceAddr = " + info.tag + ", dev=" + dev);
                                if (info.tag != null && !info.tag.equals(dev))
                                    return;

                                service.sendMessage(100, BFactory.getDeviceCode(info.type),
                                        1014, dev);

                                service.cancelConnection(info);
                            } else
                                service.sendMessage(100, BFactory.getDeviceCode(info.type),
                                        1007, dev);

                            BFactory.clearDecoder(childDevType);

                        }
                        break;
                        case 2: {

                            // service.channel is refreshed at the top only for a live entry; when
                            // it is null, the command is dropped.
                            if (service.channel == null)
                                return;

                            // obj must be a HashMap or null, since any other type throws
                            // ClassCastException here. Case 2 goes through sendCommand and case 5
                            // through postCommand, both with arg2 as the command.
                            @SuppressWarnings("unchecked")
                            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

                            service.channel.sendCommand(msg.arg2, map);
                        }
                        break;
                        case 5: {
                            if (service.channel == null)
                                return;

                            @SuppressWarnings("unchecked")
                            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                            service.channel.postCommand(msg.arg2, map);
                        }
                        break;
                        case 6: {
                            if (service.channel == null)
                                return;

                            // Case 6 sends arg2 with no parameter map.
                            service.channel.sendCommand(msg.arg2, null);
                        }
                        break;
                        case 200: {
                            // Cases 200 and 300 relay arg2 and obj back under the same what, with
                            // the decoded parent type in place of the raw arg1.
                            service.sendMessage(200, parentType, msg.arg2, msg.obj);
                        }
                        break;
                        case 300: {
                            service.sendMessage(300, parentType, msg.arg2, msg.obj);
                        }
                        break;
                    }
                }
                break;
                case DISCONNECTED: {

                    if (devType == null)
                        return;

                    switch (msg.what) {
                        case 1: {

                            // A fresh entry replaces whatever was stored for the parent type. obj
                            // must be a String or null, because this address becomes the filter
                            // later matched against scan results.
                            info = new DeviceInfo2();
                            info.type = devType;
                            info.childType = childDevType;
                            info.state = MeasureState.DISCONNECTED;
                            info.address = (String) msg.obj;
                            service.stateMap.put(devType, info);

                            service.connector = BFactory.getDriver(devType);
                            // With no driver, notifyDisconnected is called and the new entry is
                            // left in the map as DISCONNECTED.
                            if (service.connector == null) {
                                service.notifyDisconnected(devType);
                                return;
                            }

                            // A scan starts only when the connector reports the address
                            // unavailable and the child does not use the BT channel. Otherwise,
                            // for example with an available address or any BT child, the address
                            // is opened at once with 10000 (later opens pass 15000), and the entry
                            // waits in PROBING.
                            if (!service.connector.isAvailable(info.address) && BFactory.getChannel(childDevType) != BFactory.DeviceChannel.BT) {
                                service.startProbe(devType, info.address);

                                info.type = devType;
                                info.childType = childDevType;
                                info.state = MeasureState.SEARCHING;
                                service.stateMap.put(devType, info);

                                Log.i(LOG_TAG, "search" + info.address);

                            } else {
                                // The tag is the address the device is opened at and later
                                // compared with close and failure events; here it starts as the
                                // requested address.
                                info.tag = info.address;

                                service.openChild(devType, childDevType, info.tag, 10000);
                                info.state = MeasureState.PROBING;

                                service.stateMap.put(devType, info);

                                Log.i(LOG_TAG, "probe" + info.tag);
                            }

                        }
                        break;
                        case 12288: {
                            Log.i(LOG_TAG, "result return" + msg.obj + "state =" + state);
                            // Scan results in this state are acted on only for an audio connector;
                            // a result for a device with no entry is ignored.
                            if (service.connector instanceof AudioRouter && info != null) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("detail", (String) msg.obj);
                                service.sendMessage(100, parentType, 1003,
                                        data);
                                // FOUND is overwritten by OPENING in the same step. The detail map
                                // here carries no rssi, unlike the other scan-result replies.
                                info.state = MeasureState.FOUND;
                                info.tag = (String) msg.obj;
                                service.openChild(devType, childDevType, (String) msg.obj, 15000);
                                info.state = MeasureState.OPENING;
                            }
                        }
                        break;
                    }

                }
                break;
                case FOUND: {

                    if (devType == null)
                        return;
                    switch (msg.what) {
                        case 1007: {
                            info.state = MeasureState.DISCONNECTED;
                            // This resets the stored value for the parent to 0, the same value the
                            // top of the method reads when a request's child type is 0.
                            BFactory.putStoredValue(parentType, 0);
                            BFactory.clearDecoder(childDevType);
                            service.sendMessage(100, parentType,
                                    1006, "1|not found");
                        }
                        break;
                        case 12290: {
                            info.state = MeasureState.FOUND;
                            service.sendMessage(100, parentType,
                                    1005, "found");
                        }
                        break;
                        case 1: {

                            info.type = devType;
                            info.childType = childDevType;

                            String addr = (String) msg.obj;
                            // A valid address is opened directly. A null or invalid one restarts
                            // the scan with the entry's filter address, which is left unchanged.
                            if (addr != null && BluetoothUtils.isValidAddress(addr)) {
                                // When child and parent use different channels, the parent
                                // connector is cancelled and the child is opened on its own
                                // channel. The debug flag set here makes RESEARCH ignore scan
                                // results until a 1002 clears it.
                                if (BFactory.getChannel(childDevType) != BFactory.getChannel(devType)) {
                                    service.connector.cancel();
                                    BFactory.setDebug(true);
                                    info.state = MeasureState.RESEARCH;
                                    info.address = addr;
                                    info.tag = addr;
                                    service.stateMap.put(devType, info);
                                    service.openDevice(childDevType, addr);
                                } else {
                                    info.type = devType;
                                    info.childType = childDevType;
                                    info.tag = (String) msg.obj;
                                    // The local state is updated as well, but it only feeds the
                                    // final log line.
                                    info.state = state = MeasureState.OPENING;
                                    service.openChild(devType, childDevType, info.tag, 15000);
                                    service.stateMap.put(devType, info);
                                }
                            } else {
                                service.startProbe(devType, info.address);

                                info.state = MeasureState.SEARCHING;
                            }
                        }
                        break;

                        case 12288: {
                            Log.i(LOG_TAG, "result return" + msg.obj + "state =" + state);
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("detail", (String) msg.obj);
                            data.put("rssi", msg.arg2);
                            service.sendMessage(100, parentType, 1003,
                                    data);
                            String addr = (String) msg.obj;

                            // A result matches when the entry's filter is longer than one
                            // character and appears inside the result, or when there is no filter
                            // (null or ":") and BFactory.isSupported accepts the child type. The
                            // filter is the address given with request 1.
                            if ((info.address != null && info.address.length() > 1 && addr
                                    .contains(info.address))
                                    || ((info.address == null || info.address
                                    .equals(":")) && BFactory.isSupported(childDevType))) {
                                // Everything up to and including the first '|' is dropped, so
                                // "n|a" becomes "a". A string without '|' gives index 0 and is
                                // kept whole.
                                int i = addr.indexOf('|') + 1;
                                addr = addr.substring(i);

                                info.type = devType;
                                info.childType = childDevType;
                                info.tag = addr;
                                service.openChild(devType, childDevType, info.tag, 15000);
                                info.state = MeasureState.OPENING;
                                service.stateMap.put(devType, info);
                            } else {
                                Log.i(LOG_TAG, "info.mDeviceFilter =" + info.address + ", adrr=" + addr + ", auto open=" + BFactory.isSupported(childDevType));
                            }
                        }
                        break;
                    }
                }
                break;
                case RESEARCH: {
                    switch (msg.what) {
                        case 1002: {
                            BFactory.setDebug(false);
                        }
                        break;
                        case 12288: {

                            // While the flag set on entering RESEARCH is on, scan results are
                            // ignored entirely, including the 1003 report.
                            if (!BFactory.isDebug()) {
                                Log.i(LOG_TAG, "result return" + msg.obj + "state =" + state + "DeviceFilter=" + info.address);

                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("detail", (String) msg.obj);
                                data.put("rssi", msg.arg2);
                                // This reply uses BFactory.getDeviceCode for arg1, where the other
                                // states send the raw parent type.
                                service.sendMessage(100, BFactory.getDeviceCode(devType),
                                        1003, data);
                                String addr = (String) msg.obj;

                                if ((info.address != null && info.address.length() > 1 && addr
                                        .contains(info.address))
                                        || ((info.address == null || info.address
                                        .equals(":")) && BFactory.isSupported(childDevType))) {
                                    if (addr != null) {
                                        int i = addr.indexOf('|') + 1;
                                        addr = addr.substring(i);
                                    }
                                    info.type = devType;
                                    info.childType = childDevType;
                                    info.tag = addr;
                                    service.openChild(devType, childDevType, info.tag, 15000);
                                    info.state = MeasureState.OPENING;
                                    service.stateMap.put(devType, info);
                                } else {
                                    Log.i(LOG_TAG, "info.mDeviceFilter =" + info.address + ", adrr=" + addr + ", auto open=" + BFactory.isSupported(childDevType));
                                }
                            }
                        }
                        break;
                        // Cases 12289 and 12290 both reopen the child at the tag stored on
                        // entering RESEARCH, pass 15000, and move to OPENING.
                        case 12289:
                            info.type = devType;
                            info.childType = childDevType;
                            info.state = MeasureState.OPENING;
                            service.stateMap.put(devType, info);
                            service.openChild(devType, childDevType, info.tag, 15000);
                            break;
                        case 12290:
                            info.type = devType;
                            info.childType = childDevType;
                            service.openChild(devType, childDevType, info.tag, 15000);
                            info.state = MeasureState.OPENING;
                            service.stateMap.put(devType, info);
                            break;
                    }
                }
                break;
                case SEARCHING: {
                    switch (msg.what) {
                        case 1002:
                            // The first 1002 after the debug flag was set is swallowed and only
                            // clears the flag; later ones are reported to the client.
                            if (!BFactory.isDebug()) {
                                service.sendMessage(100, parentType,
                                        1002, "");
                            } else {
                                BFactory.setDebug(false);
                            }
                            break;
                        case 12289: {
                            // Cases 12289 and 1007 both end the search as not found: back to
                            // DISCONNECTED, the stored value reset to 0, and 1006 sent.
                            info.state = MeasureState.DISCONNECTED;
                            BFactory.putStoredValue(parentType, 0);
                            service.sendMessage(100, parentType,
                                    1006, "1|not found");
                        }
                        break;
                        case 1007: {
                            info.state = MeasureState.DISCONNECTED;
                            BFactory.putStoredValue(parentType, 0);
                            service.sendMessage(100, parentType,
                                    1006, "1|not found");
                        }
                        break;
                        case 1008: {
                            service.sendMessage(100, parentType,
                                    1008, "");
                        }
                        break;
                        case 12288: {
                            Log.i(LOG_TAG, "result return" + msg.obj + "state =" + state + "DeviceFilter=" + info.address);

                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("detail", (String) msg.obj);
                            data.put("rssi", msg.arg2);
                            service.sendMessage(100, parentType, 1003,
                                    data);
                            String addr = (String) msg.obj;
                            // The entry moves to FOUND before matching, so even a non-matching
                            // result hands the next scan results to the FOUND branch.
                            info.state = MeasureState.FOUND;

                            if ((info.address != null && info.address.length() > 1 && addr
                                    .contains(info.address))
                                    || ((info.address == null || info.address.equals(":")) && BFactory.isSupported(childDevType))) {
                                if (addr != null) {
                                    int i = addr.indexOf('|') + 1;
                                    addr = addr.substring(i);
                                }

                                // With different channels, the child is opened on its own channel
                                // only when no filter was given; with a filter, the entry just
                                // stays in FOUND.
                                if (BFactory.getChannel(childDevType) != BFactory.getChannel(devType)) {
                                    if (info.address == null || info.address.equals(":")) {
                                        info.tag = addr;
                                        service.connector.cancel();
                                        Log.i(LOG_TAG, "send time in MMeasure=" + System.currentTimeMillis());
                                        BFactory.setDebug(true);
                                        service.openDevice(childDevType, addr);
                                        info.state = MeasureState.RESEARCH;
                                        service.stateMap.put(devType, info);
                                    }
                                } else {
                                    info.type = devType;
                                    info.childType = childDevType;
                                    info.tag = addr;
                                    service.openChild(devType, childDevType, info.tag, 15000);
                                    info.state = MeasureState.OPENING;
                                    service.stateMap.put(devType, info);
                                }
                            } else {
                                Log.i(LOG_TAG, "info.mDeviceFilter =" + info.address + ", adrr=" + addr + ", auto open=" + BFactory.isSupported(childDevType));
                            }
                        }
                        break;
                    }
                }
                break;
                case PROBING: {

                    // addr stays empty in this state, so 1011 is relayed with an empty string.
                    String addr = "";
                    switch (msg.what) {
                        case 1011: {
                            service.sendMessage(100, parentType, msg.what, addr);
                        }
                        break;
                        case 1007:
                            // A 1007 while probing is reported to the client as 1013 with the tag,
                            // and the entry is removed.
                            service.sendMessage(100, parentType,
                                    1013, info.tag);
                            service.removeDevice(devType);
                            break;
                        case 1013: {
                            Log.i(LOG_TAG, "state return" + state);
                            Log.i(LOG_TAG, "info return" + info);
                            if (info == null) {
                                return;
                            }

                            BFactory.setDebug(false);

                            // Probing failed, so a scan starts for the type that resolveCode
                            // derives from the child, passing no address to startProbe. The
                            // entry's own filter is not changed.
                            int type = BFactory.resolveCode(childType);
                            service.startProbe(BFactory.getDeviceType(type), null);

                            info.state = MeasureState.SEARCHING;
                        }
                        break;
                        case 1012: {
                            // On success the child type, not the parent, goes out as arg1 together
                            // with the stored tag. The entry becomes OPENED and a wake lock is
                            // taken.
                            info.state = MeasureState.OPENED;
                            service.acquireWakeLock();
                            service.sendMessage(100, childType, 1012,
                                    info.tag);

                            Log.i(LOG_TAG, "PROBING => BluetoothMessage.msg_socket_connected =" + info.tag);
                        }
                        break;
                    }
                }
                break;
                case OPENING: {

                    switch (msg.what) {
                        case 1007:
                        case 1013: {
                            if (info == null) {
                                return;
                            }
                            if (devType == null)
                                return;

                            String addr = "";
                            if (msg.obj instanceof String) {
                                addr = (String) msg.obj;
                            }

                            // A failure for another address is ignored and the entry stays in
                            // OPENING. A non-String obj counts as an empty address.
                            if (info.tag != null && !info.tag.equals(addr)) {
                                Log.i(LOG_TAG, "[connect ]msg_socket_connect_failed info.mDeviceAddr=" + info.tag + ", while addr = " + addr);
                                return;
                            }

                            service.sendMessage(100, parentType,
                                    1013, addr);

                            service.removeDevice(devType);
                            break;
                        }
                        case 1011: {
                            service.sendMessage(100, parentType, 1011, "");
                        }
                        break;
                        case 1012: {
                            // Unlike PROBING, the address reported here is msg.obj as received
                            // rather than the stored tag.
                            info.state = MeasureState.OPENED;
                            service.stateMap.put(devType, info);
                            service.acquireWakeLock();
                            service.sendMessage(100, childType, 1012,
                                    msg.obj);

                            Log.i(LOG_TAG, "PROBING => BluetoothMessage.msg_socket_connected =" + info.tag);
                        }

                        break;
                    }
                }
                break;
            }

            // Reached only when no branch returned early; it logs the state read at the start
            // beside the entry now in the map.
            Log.i(LOG_TAG, "[connect] devType = " + devType + "state = "
                    + state + ",state new=" + service.stateMap.get(devType) + ", info=" + info + ",map=" + service.stateMap + "-" + service);

        }


    }
