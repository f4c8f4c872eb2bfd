/*
 * Connects the scale screen to ManagerModel. Each public method starts one request and forwards a
 * successful reply to the matching ScaleView callback. Failures never reach the view: the
 * presenter shows their message as a toast, using the Context given at construction.
 */
package com.zq.forcefreeapp.page.scale.presenter;

import android.content.Context;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordRequestBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordResponseBean;
import com.zq.forcefreeapp.page.scale.model.ManagerModel;
import com.zq.forcefreeapp.page.scale.view.ScaleView;
import com.zq.forcefreeapp.utils.ToastUtil;

public class ScalePresenter {
    private Context context;
    private ScaleView scaleView;
    private ManagerModel managerModel;

    public ScalePresenter(Context context, ScaleView scaleView) {
        this.context = context;
        this.scaleView = scaleView;
        // Each presenter creates its own model; ManagerModel holds no fields, so a fresh instance
        // per screen costs nothing.
        managerModel = new ManagerModel();
    }

    public void postWeightRecord(SaveRecordRequestBean saveRecordRequestBean) {
        managerModel.postWeightRecord(saveRecordRequestBean, new MyCallBack<SaveRecordResponseBean>() {
            @Override
            public void onSuccess(SaveRecordResponseBean saveRecordResponseBean) {
                scaleView.postWeightRecordSuccess(saveRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The code is ignored, so a server error and the -1 transport case look the same
                // to the user.
                ToastUtil.showToast(context, msg);
            }
        });
    }

    public void getWeightRecordList(int userProductId) {
        managerModel.getWeightRecordList(userProductId, new MyCallBack<GetWeightRecordBean>() {
            @Override
            public void onSuccess(GetWeightRecordBean getWeightRecordBean) {
                scaleView.getWeightRecordListSuccess(getWeightRecordBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(context, msg);
            }
        });
    }
}
