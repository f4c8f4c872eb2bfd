package com.tuya.sdk.hardware;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.bean.GwDevResp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the Tuya SDK's pairing layer that the first commit lacks; written from its callers. Asks the cloud every
 * 2 s for the devices the token brought in, until destroyed or the token expires, and tells each new online one once.
 */
public class DeviceSearcher extends BasePresenter implements ICheckDevAcitveStatusByToken {
    private static final int MSG_POLL = 100;

    private final String token;
    private final ICheckDevActiveStatusByTokenListener listener;
    private final GatewayBindModel model;
    private final ActivationSession session = new ActivationSession();
    private final Set<String> onlineIds = new HashSet<>();
    private boolean stopped;

    public DeviceSearcher(Context context, String token, ICheckDevActiveStatusByTokenListener listener) {
        super(context);
        this.token = token;
        this.listener = listener;
        model = new GatewayBindModel(context, mHandler);
    }

    public ActivationSession getSession() {
        return session;
    }

    @Override
    public void startSearch() {
        stopped = false;
        mHandler.sendEmptyMessage(MSG_POLL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (stopped) {
            return false;
        }
        switch (msg.what) {
            case MSG_POLL:
                model.activate(token);
                break;
            case GatewayBindModel.CONFIG_SUCCESS:
                List<GwDevResp> devices = (List<GwDevResp>) ((Result) msg.obj).getObj();
                if (devices != null && !devices.isEmpty()) {
                    listener.onFind(devices);
                    for (GwDevResp device : devices) {
                        if (device.getIsOnline() && onlineIds.add(device.getId())) {
                            listener.onDevOnline(device);
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(MSG_POLL, 2000);
                break;
            case GatewayBindModel.CONFIG_FAILED:
                if (!TextUtils.equals(((Result) msg.obj).getErrorCode(), "EXPIRE")) {
                    mHandler.sendEmptyMessageDelayed(MSG_POLL, 2000);
                }
                break;
            case GatewayBindModel.ERROR_DEVICES:
                listener.onFindErrorList((List<ConfigErrorRespBean>) ((Result) msg.obj).getObj());
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        stopped = true;
        model.onDestroy();
        super.onDestroy();
    }
}
