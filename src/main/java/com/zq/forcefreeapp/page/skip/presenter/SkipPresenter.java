/*
 * Connects the skip screens to SkipModel and turns results into UI actions. A success is passed to
 * whichever SkipView callback the presenter was built with. Any failure shows the error message as
 * a toast. A 401 status also clears the saved user info, empties HttpConstant.token and opens
 * RegisterActivity.
 */
package com.zq.forcefreeapp.page.skip.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataResponseBean;
import com.zq.forcefreeapp.page.skip.model.SkipModel;
import com.zq.forcefreeapp.page.skip.view.SkipView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class SkipPresenter {
    Context context;
    SkipModel skipModel;
    /**
     * Only one of these two view fields is set, depending on the constructor. The other stays
     * null.
     */
    SkipView.postRecord postRecord;
    SkipView.getRecord getRecord;

    /**
     * Build with this constructor before calling postSkipData, since its success path calls
     * postRecord and getRecord is left null.
     */
    public SkipPresenter(Context context, SkipView.postRecord postRecord) {
        this.context = context;
        this.postRecord = postRecord;
        skipModel = new SkipModel();
    }
    /**
     * Build with this constructor before calling getSingleRecord, since its success path calls
     * getRecord and postRecord is left null.
     */
    public SkipPresenter(Context context, SkipView.getRecord getRecord) {
        this.context = context;
        this.getRecord = getRecord;
        skipModel = new SkipModel();
    }
    public void postSkipData(PostSkipDataBean postSkipDataBean) {
        skipModel.postSkipData(postSkipDataBean, new MyCallBack<PostSkipDataResponseBean>() {
            @Override
            public void onSuccess(PostSkipDataResponseBean bean) {
                postRecord.postSkipDataSuccess(bean);
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                // The toast is shown for every failure, including code -1 from SkipModel, before
                // the 401 check.
                ToastUtil.showToast(context, errorMessage);
                // 401 is the only status that logs the user out. Other codes, and -1 for transport
                // errors, just show the toast.
                if (statusCode == 401) {
                    //跳转至登录页
                    SharePreferenceUtil.clearUserInfo();
                    // The token is cleared in memory as well as in stored preferences, so later
                    // requests do not keep using the old value.
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    public void getSingleRecord(String id) {
        skipModel.getSingleRecord(id, new MyCallBack<GetSingleRecordResponseBean>() {
            @Override
            public void onSuccess(GetSingleRecordResponseBean bean) {
                // Calls getRecord with the bean from SkipModel, which has already checked that
                // code equals 200.
                getRecord.getSingleRecordSuccess(bean);
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                // The same failure handling as postSkipData: a toast for every error, and a logout
                // with a move to RegisterActivity on 401.
                ToastUtil.showToast(context, errorMessage);
                if (statusCode == 401) {
                    //跳转至登录页
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }
}
