/*
 * Groups the success callbacks that ManagePresenter calls, one nested interface per request, each
 * with a single method taking the response bean. There is no failure callback, because the
 * presenter handles failures itself with a toast and, on 401, a redirect.
 */
package com.zq.forcefreeapp.page.manage.view;

import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;
import com.zq.forcefreeapp.page.my.bean.UnBindManageResponseBean;

public interface ManageView<T> {


    /**
     * Implemented by screens passed to the three-argument ManagePresenter constructor.
     */
    interface RecommendProduct {
        void getRecommendProductSuccess(GetRecommendProductBean bean);
    }

    interface AllProduct {
        void getAllProductSuccess(GetAllProdectBean bean);
    }

    /**
     * Receives results from both bindManage and bindManage2.
     */
    interface BindManage {
        void bindManageSuccess(BindManageResponseBean bean);
    }

    interface BindedManage {
        void getBindedManageSuccess(GetBindedManageBean bean);
    }
    /**
     * Takes its bean from the page.my.bean package rather than page.manage.bean.
     */
    interface UnbindManage {
        void unBindManageSucccess(UnBindManageResponseBean bean);
    }
}
