/*
 * Connects the feedback and help-center screens to MyModel and turns model callbacks into view
 * calls or failure handling. Each constructor fills only one of the two view fields, so a
 * presenter built with MyView.feedback should only call feedBack, and one built with
 * MyView.helpcanter should only call getHelpCenterList. Every failure shows its message as a
 * toast. Code 401 also clears the saved user data and the token, then starts RegisterActivity.
 */
package com.zq.forcefreeapp.page.my.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.my.bean.FeedBackResponseBean;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;
import com.zq.forcefreeapp.page.my.model.MyModel;
import com.zq.forcefreeapp.page.my.view.MyView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class MyPresenter {
    MyModel myModel;
    Context context;
    MyView.feedback feedback;
    MyView.helpcanter helpcanter;

    public MyPresenter(Context context, MyView.feedback feedback) {
        this.context = context;
        this.feedback = feedback;
        // Each presenter creates its own model, so it also gets its own request object.
        myModel = new MyModel();
    }

    public MyPresenter(Context context, MyView.helpcanter helpcanter) {
        this.context = context;
        this.helpcanter = helpcanter;
        myModel = new MyModel();
    }

    public void feedBack(String content) {
        myModel.feedBack(content, new MyCallBack<FeedBackResponseBean>() {
            @Override
            public void onSuccess(FeedBackResponseBean feedBackResponseBean) {
                feedback.feedBackSuccess(feedBackResponseBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                // This toast also appears for transport errors, which arrive here as code -1 with
                // the exception message.
                ToastUtil.showToast(context, msg);
                // On 401, stored user info and the in-memory token are both cleared before the
                // register screen opens, so later requests do not reuse the old token.
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Results reach helpcanter, so this presenter must have been built with the helpcanter
     * constructor.
     */
    public void getHelpCenterList() {
        myModel.getHelpCenterList(new MyCallBack<HelpCenterListResponseBean>() {
            @Override
            public void onSuccess(HelpCenterListResponseBean helpCenterListResponseBean) {
                helpcanter.getHelpCenterListSuccess(helpCenterListResponseBean);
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
