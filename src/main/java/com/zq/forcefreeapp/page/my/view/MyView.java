/*
 * Groups the success callbacks that the presenter calls on each screen. Failures do not come
 * through here, because the presenter handles them itself.
 */
package com.zq.forcefreeapp.page.my.view;

import com.zq.forcefreeapp.page.my.bean.FeedBackResponseBean;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;

public interface MyView<T> {
    interface feedback{
        void feedBackSuccess(FeedBackResponseBean feedBackResponseBean);
    }
    interface helpcanter{
        void getHelpCenterListSuccess(HelpCenterListResponseBean helpCenterListResponseBean);
    }
}
