/*
 * Offers an upgrade whenever the version a device reports differs as a string from the product's
 * offered one, with no ordering of versions. A device reporting a newer version is therefore still
 * offered the older image, unlike the real cloud, which offers only newer firmware.
 */
package tuyacloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Tuya cloud stand-in's firmware upgrades: the newest firmware of each product, the rope's held from the start,
 * and the product and firmware version of each device a run puts in. Answers the upgrade info (s.m.upgrade.info)
 * with the address of the firmware image, which the cloud serves (image), and the confirmation (s.m.upgrade.confirm),
 * after which the device takes the firmware over BLE; the version a device then reports (tuya.m.device.update) is
 * its current one.
 */
public class Upgrades {
    public static final String ROPE_PRODUCT = "tyrope01";
    /** Product id to {type, version, desc}: the firmware that product's devices are offered. */
    public final Map<String, JSONObject> firmware = new ConcurrentHashMap<>();
    final Map<String, String> products = new ConcurrentHashMap<>();
    final Map<String, String> versions = new ConcurrentHashMap<>();
    /** Product id to the newest firmware image; the rope's is 1000 bytes. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Where the cloud serves the images, by product id. */
    String imageUrl;
    /** The devices whose upgrade has been confirmed. */
    public final Set<String> confirmed = ConcurrentHashMap.newKeySet();

    Upgrades() {
        JSONObject rope = new JSONObject();
        rope.put("type", 1);
        rope.put("version", "1.1.0");
        rope.put("desc", "Steadier counting");
        firmware.put(ROPE_PRODUCT, rope);
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        images.put(ROPE_PRODUCT, image);
    }

    /** A device of this product that runs this firmware version. */
    public void putDevice(String devId, String productId, String version) {
        products.put(devId, productId);
        versions.put(devId, version);
    }

    /** The device's firmware and the newest of its product: upgradeType 1 when that one is newer, else 0. */
    JSONObject info(JSONObject data) {
        String devId = data.getString("devId");
        if (!products.containsKey(devId)) {
            throw new IllegalArgumentException("no such device " + devId);
        }
        JSONObject info = (JSONObject) firmware.get(products.get(devId)).clone();
        info.put("currentVersion", versions.get(devId));
        info.put("upgradeType", info.getString("version").equals(versions.get(devId)) ? 0 : 1);
        info.put("url", imageUrl + products.get(devId));
        return info;
    }

    /** A device's report of its firmware (tuya.m.device.update): it now runs the version of the type it is offered. */
    boolean update(JSONObject data) {
        String product = products.get(String.valueOf(data.getString("devId")));
        String version = product == null ? null : data.getString(firmware.get(product).getIntValue("type") == 1 ? "mcuVer" : "softVer");
        if (version != null && !version.isEmpty()) {
            versions.put(data.getString("devId"), version);
        }
        return true;
    }

    boolean confirm(JSONObject data) {
        if (info(data).getIntValue("upgradeType") != 1) {
            return false;
        }
        confirmed.add(data.getString("devId"));
        return true;
    }
}
