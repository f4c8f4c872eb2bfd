package com.tuya.sdk.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.hardware.TuyaLocalControlBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Tuya SDK's device layer that the first commit lacks: one device's ways out (LAN, MQTT, the cloud API)
 * and its chain of channels, in the order of the device's communication modes; written from the channels.
 */
public class DeviceContext implements PipelineSender {
    /** The order when the cloud lists no modes for the device; HTTP always closes the chain. */
    private static final CommunicationEnum[] DEFAULT_ORDER = {CommunicationEnum.LAN, CommunicationEnum.MQTT, CommunicationEnum.BLE};
    public final String devId;
    private final SandO sandO = new SandO();
    private final Business business = new Business();

    public DeviceContext(String devId) {
        this.devId = devId;
    }

    /** The first channel of the chain: the device's modes as the BLE plugin orders them (BLE first where it leads), then HTTP. */
    public CommPipeline pipeline() {
        List<Integer> types = new ArrayList<>();
        DeviceRespBean device = DeviceCache.getInstance().getDevice(devId);
        ITuyaBlePlugin ble = PluginManager.service(ITuyaBlePlugin.class);
        if (device != null && device.getCommunication() != null && device.getCommunication().getCommunicationModes() != null) {
            for (DeviceRespBean.CommunicationModuleT mode : ble != null ? ble.getTuyaBleManager().orderLocalCommunicationList(device)
                    : device.getCommunication().getCommunicationModes()) {
                types.add(mode.getType());
            }
        }
        if (types.isEmpty()) {
            for (CommunicationEnum mode : DEFAULT_ORDER) {
                types.add(mode.ordinal());
            }
        }
        CommPipeline first = new HttpChannel(devId, this);
        for (int i = types.size() - 1; i >= 0; i--) {
            CommPipeline channel = channel(types.get(i));
            if (channel != null) {
                channel.nextPipeline = first;
                first = channel;
            }
        }
        return first;
    }

    private CommPipeline channel(int type) {
        switch (type >= 0 && type < CommunicationEnum.values().length ? CommunicationEnum.values()[type] : CommunicationEnum.HTTP) {
            case LAN:
                return new LanChannel(devId, this);
            case MQTT:
                return new MqttChannel(devId, this);
            case BLE:
                return new BleChannel(devId, this);
            case TY_BEACON:
                return new BeaconChannel(devId, this);
            case TUYA_MESH:
                return new MeshChannel(devId, this);
            case SIGMESH:
                return new SigMeshChannel(devId, this);
            default:
                return null;
        }
    }

    @Override
    public boolean isIntranetControl() {
        ITuyaHardwarePlugin hardware = PluginManager.service(ITuyaHardwarePlugin.class);
        return hardware != null && hardware.getHardwareInstance().getDevId(devId) != null;
    }

    @Override
    public void intranetControl(String dps, IResultCallback callback) {
        DeviceBean bean = DeviceManager.getInstance().getDev(devId);
        sandO.SAdd();
        // Frame 7 carries a control command; protocol 5 is the dp publish, as on MQTT (DeviceMqttCommands.publish).
        PluginManager.service(ITuyaHardwarePlugin.class).getHardwareInstance().control(new TuyaLocalControlBean().setDevId(devId)
                .setFrameTypeEnum(7).setProtocol(5).setData(JSON.parseObject(dps)).setLocalKey(bean == null ? null : bean.getLocalKey())
                .setLpv(bean == null ? null : bean.getPv()).setS(sandO.getS()), callback);
    }

    @Override
    public boolean isCloudOnline() {
        ITuyaMqttPlugin mqtt = PluginManager.service(ITuyaMqttPlugin.class);
        DeviceBean bean = DeviceManager.getInstance().getDev(devId);
        return mqtt != null && mqtt.getMqttServerInstance().isRealConnect() && bean != null && Boolean.TRUE.equals(bean.getIsOnline());
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
        DeviceBean bean = DeviceManager.getInstance().getDev(devId);
        JSONObject data = new JSONObject();
        data.put("devId", devId);
        data.put("dps", JSON.parseObject(dps));
        sandO.SAdd();
        DeviceMqttCommands.publish(devId, bean == null ? null : bean.getPv(), bean == null ? null : bean.getLocalKey(), data, sandO, callback);
    }

    @Override
    public void sendDpsByApi(String devId, String dps, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.dp.publish", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dps", dps);
        request(params, callback);
    }

    /** A cloud call that answers true or false, told to the callback. */
    public void request(ApiParams params, final IResultCallback callback) {
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void onDestroy() {
        business.onDestroy();
    }
}
