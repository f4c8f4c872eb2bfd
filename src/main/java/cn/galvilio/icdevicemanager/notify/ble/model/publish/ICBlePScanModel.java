/*
 * Holds a scan kind and a map from service ids to their lists of characteristic ids. Callers fill
 * the map with setService or addServices and read it back through services and characteristics.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ICBlePScanModel extends ICBlePBaseModel {
    public ICBlePScanType type;
    private HashMap<String, List<String>> _uuids;

    public ICBlePScanModel(){
        _uuids = new HashMap<>();
    }


    /**
     * Returns a shallow clone. Adding or removing keys in the copy leaves this model unchanged,
     * but the lists inside are shared with it.
     */
    public Map<String, List<String>> characteristics() {
        return (Map<String, List<String>>) _uuids.clone();

    }

    /**
     * Order follows the HashMap's key order, not the order services were added.
     */
    public List<String> services(){
        Set<String> keys = _uuids.keySet();

        List<String> serviceList = new ArrayList<>();
        for (String serviceId : keys) {
            serviceList.add(serviceId);
        }
        return serviceList;
    }

    /**
     * A null or empty service is ignored. A null list is stored as an empty one, and an existing
     * entry for the service is replaced.
     */
    public void setService(String service, List<String> characteristics) {
        if (service == null || service.length() == 0) {
            return;
        }

        if (_uuids == null) {
            _uuids = new HashMap<>();
        }
        if (characteristics == null) {
            characteristics = new ArrayList<>();
        }
        _uuids.put(service, characteristics);
    }

    public void addServices(List<String> services) {
        if (services == null || services.size() == 0) {
            return;
        }
        if (_uuids == null) {
            _uuids = new HashMap<>();
        }

        // Gives each listed service a new empty list, replacing any characteristics stored for it
        // earlier.
        for (String uuid: services) {
            _uuids.put(uuid, new ArrayList<String>());
        }
    }

    public enum ICBlePScanType {
        ICBlePScanTypeScanDevice,
        ICBlePScanTypeDiscoverService,
        ICBlePScanTypeDiscoverCharacteristic
    }
}
