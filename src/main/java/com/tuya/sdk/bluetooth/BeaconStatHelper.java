/*
 * Builds one timing-and-outcome record for a beacon configuration attempt in a single shared
 * instance and hands it to MeshLogReporter.reportEvent when the attempt ends. startStat clears the
 * map and remembers the uuid. statSuccess or statFailure then fill in the result only if their
 * uuid equals the remembered one, so an end call for another device leaves the record unchanged.
 * The three methods are synchronized on the instance, so none of them runs while another is
 * changing the map or uuid.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;

public class BeaconStatHelper {
    /**
     * Event record reused across attempts rather than recreated; its keys stay until the next
     * startStat clears them.
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * Uuid of the attempt opened by startStat; end calls are compared with it through
     * TextUtils.equals, which treats two nulls as equal.
     */
    public String uuid;
    public static final String TAG = "BeaconStatHelper";

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    public static class InstanceHolder {
        public static final BeaconStatHelper INSTANCE = new BeaconStatHelper();
    }

    public static BeaconStatHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Clearing first drops result, step, pid and errorMsg from any earlier attempt before type and
     * start time are set.
     */
    public synchronized void startStat(String uuid){
        params.clear();
        this.uuid=uuid;
        params.put("type", "ble_config_beacon");
        params.put("beginTime", System.currentTimeMillis());
    }

    /**
     * Reports only when uuid matches the one given to startStat; the map is sent as it stands,
     * with beginTime taken from the start call.
     */
    public synchronized void statSuccess(String uuid,String pid) {
        if (TextUtils.equals(uuid, this.uuid)) {
            params.put("result", "success");
            params.put("uuid", uuid);
            params.put("pid",pid);
            params.put("endTime", System.currentTimeMillis());
            MeshLogReporter.reportEvent("a5edb7fb59a6b10ff6959150ddf73388", this.params);
        } else {
            L.e(TAG, "configStatSuccess: devId not match oldUuid = " + this.uuid + ", nowUuid= " + uuid);
        }
    }

    /**
     * Turns errorCode into a step and message pair, e.g. 114 gives step beacon_already_bind; any
     * unlisted code such as 7 gives step "unknown code 7" and msg "unknown msg".
     */
    public synchronized void statFailure(String uuid, String pid,int errorCode) {
        if (TextUtils.equals(uuid, this.uuid)) {
            String step;
            String msg;
            switch (errorCode) {
                case 116:
                    step = "beacon_get_devinfo_failure";
                    msg = "TUYA_BEACON_GET_DEVINFO_FAILURE";
                    break;
                case 105:
                    step = "beacon_active_failure";
                    msg = "TUYA_BEACON_ACTIVE_FAILURE";
                    break;
                case 114:
                    step = "beacon_already_bind";
                    msg = "TUYA_BEACON_ALREADY_BIND";
                    break;
                case 205501:
                    step = "issue_beacon_key_failure";
                    msg = "TUYA_ISSUE_BEACON_KEY_FAILURE";
                    break;
                case 124:
                    step = "beacon_guest_not_support_bind";
                    msg = "TUYA_BEACON_GUEST_ALREADY_BIND";
                    break;
                case 113:
                    step = "beacon_config_cancel";
                    msg = "TUYA_BEACON_CONFIG_CANCEL";
                    break;
                default:
                    step = "unknown code " + errorCode;
                    msg = "unknown msg";
                    break;
            }
            this.params.put("endTime", System.currentTimeMillis());
            this.params.put("uuid",uuid);
            // Pid is optional here: a null or empty pid is left out of the record instead of being
            // stored.
            if(!TextUtils.isEmpty(pid)) {
                this.params.put("pid", pid);
            }
            this.params.put("result", "failure");
            this.params.put("step", step);
            this.params.put("errorMsg", msg);
            MeshLogReporter.reportEvent("a5edb7fb59a6b10ff6959150ddf73388", this.params);
        } else {
            L.e(TAG, "configStatSuccess: devId not match oldId = " + this.uuid + ", nowId = " + uuid);
        }

    }
}
