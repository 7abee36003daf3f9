/*
 * Payload for scan and discovery requests: a mode plus a map from device id to a list of strings.
 * addDevices registers ids with empty lists. putCharacteristics sets one id's list. getDevices and
 * getDeviceIds read the map back without exposing the field itself.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ICBlePScanModel extends BasePublishModel {

    public enum ICBlePScanType {
        //扫描设备
        ICBlePScanTypeScanDevice,
        //查找services
        ICBlePScanTypeDiscoverService,
        //查找Characteristic
        ICBlePScanTypeDiscoverCharacteristic
    }

    public ICBlePScanType type;
    /**
     * Keyed by device id; a later put for the same id replaces its list.
     */
    private HashMap< String,List<String>> devices = new HashMap<>();

    public void addDevices(List<String> devices) {
        // A null or empty list is ignored. A repeated id gets a fresh empty list, which drops any
        // characteristics stored for it earlier.
        if (devices != null && devices.size() != 0) {
            if ( this.devices == null) {
                this.devices = new HashMap<>();
            }
            for (String device : devices) {
                List<String> array = new ArrayList<>();
                this.devices.put(device, array);
            }
        }
    }

    public Map< String,List<String>> getDevices() {
        // HashMap.clone is shallow: the map is new, but the lists are the same objects, so editing
        // a returned list changes this model.
        return (Map<String, List<String>>) this.devices.clone();
    }

    public List<String> getDeviceIds() {

        // HashMap gives no defined key order, so the returned ids can come back in any order.
        Set<String> set = devices.keySet();
        List<String> list = new ArrayList<>();
        for (String s : set) {
            list.add(s);
        }
        return list;

    }

    public void putCharacteristics(String deviceId, List<String> characteristics) {
        // A null or empty id is ignored, so nothing is stored for it.
        if ( deviceId != null && deviceId.length() != 0) {
            if (this.devices == null) {
                this.devices = new HashMap<String,List<String> >();
            }
            // A null list becomes an empty list; otherwise the caller's list is stored by
            // reference, not copied.
            List<String> array = characteristics == null ? new ArrayList<String>() : characteristics;
            this.devices.put(deviceId, array);
        }
    }

}
