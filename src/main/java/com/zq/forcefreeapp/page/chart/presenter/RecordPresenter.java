/*
 * Connects the record screen to RecordModel. Each method forwards its parameters to the model and
 * hands a successful response to the matching RecordView method, while any failure shows its
 * message as a toast. Only getAllRecordList also handles code 401, by clearing stored user info,
 * emptying the token and starting RegisterActivity. The model delivers callbacks on the main
 * thread, so the view, toast and activity calls here run there.
 */
package com.zq.forcefreeapp.page.chart.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;
import com.zq.forcefreeapp.page.chart.model.RecordModel;
import com.zq.forcefreeapp.page.chart.view.RecordView;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class RecordPresenter {
    /**
     * Used both for toasts and for starting RegisterActivity after a 401.
     */
    Context context;
    RecordView recordView;
    RecordModel recordModel;

    public RecordPresenter(Context context, RecordView recordView) {
        this.context = context;
        this.recordView = recordView;
        // Each presenter creates its own model, which holds no state of its own.
        recordModel = new RecordModel();
    }

    public void getAllRecord(String beginDate, String endDate, String statisticsType,int userProductId) {
        recordModel.getAllRecord(beginDate, endDate, statisticsType,userProductId, new MyCallBack<GetAllRecordResponseBean>() {
            @Override
            public void onSuccess(GetAllRecordResponseBean getAllRecordResponseBean) {
                recordView.getAllRecordSuccess(getAllRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The view gets no call on failure, so a screen waiting on getAllRecordSuccess
                // learns of an error only through this toast.
                ToastUtil.showToast(context,msg);
            }
        });
    }

    public void getAllRecordList(String beginDate,String statisticsType, int userProductId) {
        recordModel.getAllRecordList(beginDate,statisticsType, userProductId, new MyCallBack<GetAllRecordListResponseBean>() {
            @Override
            public void onSuccess(GetAllRecordListResponseBean getAllRecordListResponseBean) {
                recordView.getAllRecordListSuccess(getAllRecordListResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(context,msg);
                // Only 401 resets the session. A -1 network failure or any other code only shows
                // the toast, and so does a 401 from getAllRecord.
                if (code==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token="";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }
}
