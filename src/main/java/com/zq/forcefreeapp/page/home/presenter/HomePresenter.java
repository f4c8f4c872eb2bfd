/*
 * Connects HomeView to HomeModel for the card product fetch. On success the bean goes straight to
 * the view. On failure the message is shown as a toast, and the view is not told of the failure.
 */
package com.zq.forcefreeapp.page.home.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;
import com.zq.forcefreeapp.page.home.model.HomeModel;
import com.zq.forcefreeapp.page.home.view.HomeView;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class HomePresenter {
    Context context;
    HomeView homeView;
    HomeModel homeModel;
    public HomePresenter(Context context, HomeView homeView) {
        this.context = context;
        this.homeView = homeView;
        this.homeModel = new HomeModel();
    }
    public void getCardProductList(){
        homeModel.getCardProductList(new MyCallBack<GetCardProductBean>() {


            @Override
            public void onSuccess(GetCardProductBean getCardProductBean) {
                homeView.getCardProductListSuccess(getCardProductBean);
            }

            @Override
            public void onFailed(int code, String errorMsg) {

                ToastUtil.showToast(context,errorMsg);
                // A 401 code clears the saved user info and the in-memory token before opening
                // RegisterActivity, so the old session values are no longer held. Other codes only
                // produce the toast.
                if (code==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token="";
                    context.startActivity(new Intent(context, RegisterActivity.class));

                }
            }

        });
    }
}
