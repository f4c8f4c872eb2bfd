/*
 * Connects the management screens to ManageModel. Each public method starts one model call and, on
 * success, hands the bean to the matching ManageView callback. Failures never reach the views:
 * every onFailed shows the message as a toast, and a 401 code also clears stored user info, resets
 * HttpConstant.token and starts RegisterActivity. Each constructor fills only the view fields it
 * takes, so an instance supports only the methods whose view was supplied.
 */
package com.zq.forcefreeapp.page.manage.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;
import com.zq.forcefreeapp.page.manage.model.ManageModel;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.my.bean.UnBindManageResponseBean;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class ManagePresenter {
    /**
     * Used for toasts and for starting RegisterActivity on a 401.
     */
    Context context;
    /**
     * No constructor sets more than two of these view fields, and the rest stay null. A method
     * must therefore be called only on a presenter built with its view.
     */
    ManageView.RecommendProduct recommendmanageView;
    ManageView.AllProduct allmanageView;
    ManageView.BindedManage bindedmanageView;
    ManageView.BindManage bindmanageView;
    ManageView.UnbindManage unbindManageView;
    /**
     * ManageModel keeps no state, so one instance per presenter serves every call.
     */
    ManageModel manageModel = new ManageModel();

    /**
     * Supports both getRecommendProdust and getBindedManage, while the all-product, bind and
     * unbind views stay null.
     */
    public ManagePresenter(Context context, ManageView.RecommendProduct recommendmanageView, ManageView.BindedManage bindedmanageView) {
        this.context = context;
        this.recommendmanageView = recommendmanageView;
        this.bindedmanageView = bindedmanageView;
    }

    /**
     * For screens that only call getBindedManage.
     */
    public ManagePresenter(Context context, ManageView.BindedManage bindedmanageView) {
        this.context = context;
        this.bindedmanageView = bindedmanageView;
    }

    /**
     * Pairs with getAllProduct.
     */
    public ManagePresenter(Context context, ManageView.AllProduct allmanageView) {
        this.context = context;
        this.allmanageView = allmanageView;
    }

    /**
     * Serves both bindManage and bindManage2, which report to this same view.
     */
    public ManagePresenter(Context context, ManageView.BindManage bindmanageView) {
        this.context = context;
        this.bindmanageView = bindmanageView;
    }

    /**
     * Pairs with unBindManage.
     */
    public ManagePresenter(Context context, ManageView.UnbindManage unbindManageView) {
        this.context = context;
        this.unbindManageView = unbindManageView;
    }

    public void getRecommendProdust() {
        manageModel.getRecommendProduct(new MyCallBack<GetRecommendProductBean>() {
            @Override
            public void onSuccess(GetRecommendProductBean bean) {
                // Reaches recommendmanageView, which only the three-argument constructor sets.
                recommendmanageView.getRecommendProductSuccess(bean);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The toast shows for every failure, including the code -1 transport errors raised
                // in ManageModel.
                ToastUtil.showToast(context, msg);
                // Code 401 is handled as a lost session: stored user data and the in-memory token
                // are cleared before RegisterActivity starts. Any other code only shows the toast.
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });

    }

    /**
     * The page value is forwarded unchanged, since ManageModel fixes the page size at 10.
     */
    public void getAllProduct(int page) {
        manageModel.getAllProduct(page, new MyCallBack<GetAllProdectBean>() {
            @Override
            public void onSuccess(GetAllProdectBean bean) {
                allmanageView.getAllProductSuccess(bean);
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
     * Forwards the three ids to ManageModel.bindManage without checks.
     */
    public void bindManage(String macId, String pid, String devId) {
        manageModel.bindManage(macId, pid, devId, new MyCallBack<BindManageResponseBean>() {
            @Override
            public void onSuccess(BindManageResponseBean bean) {
                bindmanageView.bindManageSuccess(bean);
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
     * Reports to the same bindManageSuccess as bindManage, so the view cannot tell which variant
     * produced the result.
     */
    public void bindManage2(String macId, String productId) {
        manageModel.bindManage2(macId, productId, new MyCallBack<BindManageResponseBean>() {
            @Override
            public void onSuccess(BindManageResponseBean bean) {
                bindmanageView.bindManageSuccess(bean);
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
     * Needs bindedmanageView, which both the three-argument constructor and the (Context,
     * BindedManage) constructor set.
     */
    public void getBindedManage() {
        manageModel.getBindedManage(new MyCallBack<GetBindedManageBean>() {
            @Override
            public void onSuccess(GetBindedManageBean bean) {
                bindedmanageView.getBindedManageSuccess(bean);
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
     * Passes userProductId unchanged to the model, and handles 401 the same way as the other
     * methods.
     */
    public void unBindManage(int userProductId) {
        manageModel.unBindManage(userProductId, new MyCallBack<UnBindManageResponseBean>() {
            @Override
            public void onSuccess(UnBindManageResponseBean bean) {
                unbindManageView.unBindManageSucccess(bean);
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
