package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.bean.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Tuya SDK's cloud caller: posts each API call to the cloud address (TuyaSmartNetWork.getGwApiUrl()
 * + "/api.json") over OkHttp, parses the answer into the bean and reports on the main thread.
 */
public class Business {
    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private interface Parser<T> {
        T parse(String result);
    }

    public void asyncRequest(ApiParams params) {
        asyncRequest(params, Object.class, null);
    }

    public <T> void asyncRequest(ApiParams params, final Class<T> clazz, ResultListener<T> listener) {
        send(params, listener, new Parser<T>() {
            @Override
            public T parse(String result) {
                return JSON.parseObject(result, clazz);
            }
        });
    }

    public <T> void asyncRequest(ApiParams params, final Class<T> clazz, final String key, ResultListener<T> listener) {
        send(params, listener, new Parser<T>() {
            @Override
            public T parse(String result) {
                return JSON.parseObject(result).getObject(key, clazz);
            }
        });
    }

    public <T> void asyncArrayList(ApiParams params, final Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        send(params, listener, new Parser<ArrayList<T>>() {
            @Override
            public ArrayList<T> parse(String result) {
                return new ArrayList<>(JSON.parseArray(result, clazz));
            }
        });
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    public void cancelAll() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    public void onDestroy() {
        cancelAll();
    }

    /** The blocking form of asyncRequest, for callers off the main thread. */
    public <T> BusinessResult<T> syncRequest(ApiParams params, Class<T> clazz) {
        Call call = newCall(params);
        if (call == null) {
            return new BusinessResult<>(new BusinessResponse(false, null, NETWORK_ERROR, "no cloud address", 0), null);
        }
        try {
            BusinessResponse bizResponse = toResponse(call.execute());
            return new BusinessResult<>(bizResponse, parse(bizResponse, clazz));
        } catch (IOException e) {
            return new BusinessResult<>(new BusinessResponse(false, null, NETWORK_ERROR, e.getMessage(), 0), null);
        }
    }

    private static <T> T parse(BusinessResponse bizResponse, Class<T> clazz) {
        return bizResponse.isSuccess() && bizResponse.getResult() != null ? JSON.parseObject(bizResponse.getResult(), clazz) : null;
    }

    private static BusinessResponse toResponse(Response response) throws IOException {
        JSONObject json = JSON.parseObject(response.body().string());
        return new BusinessResponse(json.getBooleanValue("success"), json.getString("result"),
                json.getString("errorCode"), json.getString("errorMsg"), json.getLongValue("t"));
    }

    private Call newCall(ApiParams params) {
        FormBody.Builder form = new FormBody.Builder()
                .add("a", params.getApiName())
                .add("v", params.getApiVersion())
                .add("time", String.valueOf(TimeStampManager.instance().getCurrentTimeStamp()))
                .add("postData", params.getPostDataString());
        User user = UserManager.getInstance().getUser();
        if (params.isSessionRequire() && user != null && user.getSid() != null) {
            form.add("sid", user.getSid());
        }
        if (params.getGid() != 0) {
            form.add("gid", String.valueOf(params.getGid()));
        }
        if (params.getCtId() != null) {
            form.add("ctId", params.getCtId());
        }
        if (params.getBizDM() != null) {
            form.add("bizDM", params.getBizDM());
        }
        HttpUrl url = HttpUrl.parse(TuyaSmartNetWork.getGwApiUrl() + "/api.json");
        if (url == null) {
            return null;
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return TuyaSmartNetWork.getOkHttpClient().newCall(request);
    }

    private <T> void send(final ApiParams params, final ResultListener<T> listener, final Parser<T> parser) {
        final Call call = newCall(params);
        if (call == null) {
            deliver(listener, new BusinessResponse(false, null, NETWORK_ERROR, "no cloud address", 0), null, params);
            return;
        }
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(call);
                if (!c.isCanceled()) {
                    deliver(listener, new BusinessResponse(false, null, NETWORK_ERROR, e.getMessage(), 0), null, params);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                calls.remove(call);
                BusinessResponse bizResponse = toResponse(response);
                T result = bizResponse.isSuccess() && bizResponse.getResult() != null ? parser.parse(bizResponse.getResult()) : null;
                deliver(listener, bizResponse, result, params);
            }
        });
    }

    private <T> void deliver(final ResultListener<T> listener, final BusinessResponse bizResponse, final T result, final ApiParams params) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (bizResponse.isSuccess()) {
                    listener.onSuccess(bizResponse, result, params.getApiName());
                } else {
                    listener.onFailure(bizResponse, result, params.getApiName());
                }
            }
        });
    }
}
