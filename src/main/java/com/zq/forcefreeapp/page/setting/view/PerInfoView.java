/*
 * Groups the success callbacks that PerInfoPresenter delivers to profile screens, one nested
 * interface per request; failures never pass through these interfaces.
 */
package com.zq.forcefreeapp.page.setting.view;

import com.zq.forcefreeapp.page.setting.bean.ChangeHeadResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;

public interface PerInfoView<T> {
    public interface UpdatePersonInfo {
        public void updateInfoSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean);
    }

    public interface GetPersonInfo {
        public void getPersonInfoSuccess(GetPersonInfoBean getPersonInfoBean);
    }

    /**
     * Receives the avatar upload response only when its code is 200.
     */
    public interface UploadUserHead {
        public void upLoadSuccess(ChangeHeadResponseBean changeHeadResponseBean);
    }
}
