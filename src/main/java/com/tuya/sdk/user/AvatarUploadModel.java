/*
 * Uploads an avatar image in three chained asynchronous steps. First requestStorageSign obtains a
 * signed upload target. Then putAvatarFile PUTs the file to that target with OkHttp. Finally
 * updateHeadPic sends the address to the server and stores the returned picture on the cached
 * User. Each step starts only from the success callback of the step before, so a failure at any
 * point ends the chain and reaches the caller through callback.onError and, at most points,
 * resultError. Both server requests go through the single LogoutRequest field, which onDestroy
 * tears down.
 */
package com.tuya.sdk.user;

import android.content.Context;

import com.tuya.sdk.user.bean.StorageSign;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.bean.User;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AvatarUploadModel extends BaseModel {

    /**
     * Passed to resultSuccess once the whole upload chain has finished.
     */
    public static final int AVATAR_SUCCESS_CODE = 20001;

    /**
     * Used by both the signing step and the profile-update step. It is created once per model and
     * released in onDestroy.
     */
    public final LogoutRequest business = new LogoutRequest();

    public AvatarUploadModel(Context mContext, SafeHandler mHandler) {
        super(mContext, mHandler);
        this.mContext = mContext;
    }

    @Override
    public void onDestroy() {
        if (null != business) {
            business.onDestroy();
        }
    }

    /**
     * 先获取上传签名，再上传头像文件
     */
    public void uploadAvatar(final String address, final File file, final IBooleanCallback callback) {
        // The sign is requested with the fixed values "image", "PUT" and "avatar" along with
        // address. putAvatarFile then sends a PUT, which matches the method named here.
        business.requestStorageSign(address, "image", "PUT", "avatar", new Business.ResultListener<StorageSign>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, StorageSign result, String apiName) {
                resultError(10000, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, StorageSign sign, String apiName) {
                putAvatarFile(sign, file, address, callback);
            }


        });
    }

    private void putAvatarFile(StorageSign sign, File file, final String address, final IBooleanCallback callback) {
        // Headers are required, because the upload's media type is read from their Content-Type
        // entry. If the headers or that entry are missing, the chain ends here with an error.
        if (sign.getHeaders() == null) {
            resultError(10000, "storage sign headers null", "storage sign headers null");
            callback.onError("storage sign headers null", "storage sign headers null");
            return;
        }
        String contentType = sign.getHeaders().get("Content-Type");
        if (contentType == null) {
            resultError(10000, "storage sign content type null", "storage sign content type null");
            callback.onError("storage sign content type null", "storage sign content type null");
            return;
        }
        final MediaType mediaType = MediaType.parse(contentType);
        // The URL comes from the sign, and the body is the raw file tagged with the signed media
        // type. Every header in the sign, including Content-Type, is copied onto the request as
        // given.
        Request.Builder builder = new Request.Builder()
                .url(sign.getUrl())
                .put(RequestBody.create(mediaType, file));
        for (Map.Entry<String, String> entry : sign.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        final Call call = TuyaSmartNetWork.getOkHttpClient().newCall(request);
        // enqueue sends the upload without blocking the caller. OkHttp invokes this Callback on
        // its own worker thread, so the caller's callback is called from there on these paths.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage(), e.getMessage());
                resultError(10000, e.getMessage(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 is a failure, and the status becomes the error code
                // as a string; for example, a 403 reply is reported as "403".
                if (!response.isSuccessful()) {
                    String code = String.valueOf(response.code());
                    callback.onError(code, response.message());
                    resultError(10000, code, response.message());
                    return;
                }
                //照传上去后，修改我们服务端
                updateHeadPic(address, callback);
            }
        });
    }

    /**
     * Tells the server the uploaded address and sends the cached User's nickname with it. With no
     * cached User, the chain ends with error code "2309".
     */
    private void updateHeadPic(final String address, final IBooleanCallback callback) {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            if (callback != null) {
                callback.onError("2309", "user==null");
            }
            return;
        }

        business.updateAvatar(user.getNickName(), address, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String result, String apiName) {
                resultError(10000, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String result, String apiName) {
                // The string the server returns, not address, becomes the new head picture. The
                // cached User is saved before resultSuccess and the caller's onSuccess run.
                User user = UserManager.getInstance().getUser();
                user.setHeadPic(result);
                UserManager.getInstance().saveUser(user);
                resultSuccess(AVATAR_SUCCESS_CODE, apiName);
                callback.onSuccess();
            }
        });
    }

}
