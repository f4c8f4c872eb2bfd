/*
 * Callbacks a scale screen implements to receive successful save and record-list replies on the
 * main thread.
 */
package com.zq.forcefreeapp.page.scale.view;

import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordResponseBean;

public interface ScaleView {
    void postWeightRecordSuccess(SaveRecordResponseBean saveRecordResponseBean);

    void getWeightRecordListSuccess(GetWeightRecordBean getWeightRecordBean);
}
