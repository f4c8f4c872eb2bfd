/*
 * Handles the server's answer to validateLocalGroup when a beacon's group list lacks the wanted
 * localId. On success with a non-empty list, it deletes the matching ids from the device and
 * chains AddRetryCallback so the add is tried again. An empty list is reported as error "13015". A
 * failed request passes the server's error code and message through.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteMatchListener implements Business.ResultListener<ArrayList<String>> {
    public final TuyaBeaconManager manager;
    public final IResultCallback callback;
    /**
     * Group ids read from the device's reply in checkGroup, in reply order.
     */
    public final List localIds;
    public final String devId;
    public final String localId;

    public DeleteMatchListener(TuyaBeaconManager beaconManager, IResultCallback iResultCallback, List list, String devId, String localId) {
        this.manager = beaconManager;
        this.callback = iResultCallback;
        this.localIds = list;
        this.devId = devId;
        this.localId = localId;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, ArrayList<String> list, String apiName) {
        IResultCallback iResultCallback = this.callback;
        if (iResultCallback != null) {
            iResultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, ArrayList<String> list, String apiName) {
        // Keeps each device id that also appears in the server list, concatenated in device order
        // with no separator. For example, device ["01","02","03"] and server ["03","01"] give
        // "0103". An id the server lists twice is appended twice.
        int size = list.size();
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator it = this.localIds.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                for (int i = 0; i < size; i++) {
                    if (id.equals(list.get(i))) {
                        sb.append(id);
                    }
                }
            }
            this.manager.sendDeleteRequest(this.devId, sb.toString(), new AddRetryCallback(this));
            return;
        }
        IResultCallback iResultCallback = this.callback;
        if (iResultCallback != null) {
            iResultCallback.onError("13015", "localId is full");
        }
    }
}
