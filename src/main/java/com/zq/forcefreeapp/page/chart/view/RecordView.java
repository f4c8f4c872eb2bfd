/*
 * The record screen implements this contract so that RecordPresenter can hand it each successful
 * response.
 */
package com.zq.forcefreeapp.page.chart.view;

import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;

public interface RecordView<T> {
    void getAllRecordSuccess(GetAllRecordResponseBean getAllRecordResponseBean);
    void getAllRecordListSuccess(GetAllRecordListResponseBean getAllRecordListResponseBean);
}
