/*
 * Callback interface with four methods, each taking the response bean of one request: device post,
 * cloud record save, cloud record list and personal info.
 */
package com.zq.forcefreeapp.page.cloud.view;

import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;

public interface CloudView {
    void postDeviceSuccess(BindManageResponseBean bean);

    void saveCloudRecordSuccess(SaveCloudRecordResponseBean bean);

    void getCloudListRecordSuccess(GetCloudRecordBean bean);

    void getPersonInfoSuccess(GetPersonInfoBean bean);
}
