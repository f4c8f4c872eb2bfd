/*
 * Connects a CloudView screen to CloudModel. Each public method starts one model call, passes a
 * success result to the matching CloudView method, and shows a failure's message as a toast. The
 * view gets no failure call at all. getPersonInfo also handles code 401 by clearing stored user
 * data, blanking the shared token and opening RegisterActivity. The model delivers every callback
 * on the main thread, so these handlers can update UI directly.
 */
package com.zq.forcefreeapp.page.cloud.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordRequestBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.cloud.model.CloudModel;
import com.zq.forcefreeapp.page.cloud.view.CloudView;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class CloudPresenter {
    /**
     * Used to show toasts and, in getPersonInfo, to start the login screen.
     */
    Context context ;
    CloudModel cloudModel ;
    CloudView cloudView ;

    public CloudPresenter(Context context, CloudView cloudView) {
        this.context = context ;
        this.cloudView = cloudView ;
        // Each presenter has its own model, but the model keeps no state, so this is just a
        // convenience.
        cloudModel = new CloudModel() ;
    }

    public void getCloudListRecord() {
        cloudModel.getCloudListRecord( new MyCallBack<GetCloudRecordBean>() {
            @Override
            public void onSuccess(GetCloudRecordBean key) {
                // Runs only when the body code was 200.
                cloudView.getCloudListRecordSuccess(key);
            }

            @Override
            public void onFailed(int code, String error) {
                // The failure code is ignored here; only the message is shown.
                ToastUtil.showToast(context, error);
            }
        });
    }

    public void saveCloudRecord(SaveCloudRecordRequestBean requestBean) {
        cloudModel.saveCloudRecord(requestBean, new MyCallBack<SaveCloudRecordResponseBean>() {
            @Override
            public void onSuccess(SaveCloudRecordResponseBean key) {
                cloudView.saveCloudRecordSuccess(key);
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(context, error);
            }
        });
    }

    public void postDevice(String macId,String deviceName ,int productId) {
        cloudModel.postDevice(macId ,deviceName ,productId, new MyCallBack<BindManageResponseBean>() {
            @Override
            public void onSuccess(BindManageResponseBean key) {
                // The server result is passed straight to the view without being read here.
                cloudView.postDeviceSuccess(key);
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(context, error);
            }
        });
    }

    public void getPersonInfo( ) {
        cloudModel.getPersonInfo(new MyCallBack<GetPersonInfoBean>() {
            @Override
            public void onSuccess(GetPersonInfoBean key) {
                cloudView.getPersonInfoSuccess(key);
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(context, error);
                // Session expired: drop stored credentials and return to login
                if (code == 401 ){
                    SharePreferenceUtil.clearUserInfo();
                    // Blanked through the class, so every later reader of HttpConstant.token sees
                    // the empty value.
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

}
