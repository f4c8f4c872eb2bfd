/*
 * Connects profile screens to PerInfoModel: each public method starts one model call and passes
 * the result to a view callback or to shared failure handling. Every failure shows its message as
 * a toast. A 401 code also clears stored user info, blanks the shared HttpConstant token and opens
 * RegisterActivity. The constructor used decides which view callbacks are set, so a screen should
 * call only the methods whose callback it supplied.
 */
package com.zq.forcefreeapp.page.setting.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.setting.bean.ChangeHeadResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.setting.model.PerInfoModel;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import java.io.File;

public class PerInfoPresenter {

    /**
     * Used both for showing toasts and for starting RegisterActivity after a 401.
     */
    Context context;

    PerInfoModel perInfoModel;

    PerInfoView.UpdatePersonInfo updatePersonInfo;

    PerInfoView.GetPersonInfo getPersonInfo;

    PerInfoView.UploadUserHead uploadUserHead;

    /**
     * Each constructor sets only the callbacks it receives and leaves the rest null; for example,
     * a presenter built here supports updateInfo but not getPersonInfo or upLoad.
     */
    public PerInfoPresenter(Context context, PerInfoView.UpdatePersonInfo updatePersonInfo) {
        this.context = context;
        this.updatePersonInfo = updatePersonInfo;
        perInfoModel = new PerInfoModel();
    }

    public PerInfoPresenter(Context context, PerInfoView.UpdatePersonInfo updatePersonInfo, PerInfoView.GetPersonInfo getPersonInfo) {
        this.context = context;
        this.updatePersonInfo = updatePersonInfo;
        this.getPersonInfo = getPersonInfo;
        perInfoModel = new PerInfoModel();
    }

    public PerInfoPresenter(Context context, PerInfoView.UploadUserHead uploadUserHead, PerInfoView.GetPersonInfo getPersonInfo) {
        this.context = context;
        this.uploadUserHead = uploadUserHead;
        this.getPersonInfo = getPersonInfo;
        perInfoModel = new PerInfoModel();
    }

    public PerInfoPresenter(Context context, PerInfoView.GetPersonInfo getPersonInfo) {
        this.context = context;
        this.getPersonInfo = getPersonInfo;
        perInfoModel = new PerInfoModel();
    }


    /**
     * Needs a presenter built with an UploadUserHead callback; only a response with code 200
     * reaches upLoadSuccess.
     */
    public void upLoad(File file) {
        perInfoModel.upLoad(file, new MyCallBack<ChangeHeadResponseBean>() {
            @Override
            public void onSuccess(ChangeHeadResponseBean changeHeadResponseBean) {
                uploadUserHead.upLoadSuccess(changeHeadResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(context, msg);
                // Example: onFailed(401, msg) shows msg, clears saved user info, blanks
                // HttpConstant.token and starts RegisterActivity. onFailed(-1, msg) from a
                // transport error only shows the toast.
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Needs the UpdatePersonInfo callback, which only the first two constructors supply.
     */
    public void updateInfo(UpdatePersonInfoRequestBean updatePersonInfoRequestBean) {
        perInfoModel.updateInfo(updatePersonInfoRequestBean, new MyCallBack<UpdatePersonInfoResponseBean>() {
            @Override
            public void onSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean) {
                updatePersonInfo.updateInfoSuccess(updatePersonInfoResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(context, msg);
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Needs the GetPersonInfo callback, which the last three constructors supply.
     */
    public void getPersonInfo() {
        perInfoModel.getPersonInfo(new MyCallBack<GetPersonInfoBean>() {
            @Override
            public void onSuccess(GetPersonInfoBean getPersonInfoBean) {
                getPersonInfo.getPersonInfoSuccess(getPersonInfoBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(context, msg);
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

}
