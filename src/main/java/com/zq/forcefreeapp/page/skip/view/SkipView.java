/*
 * Two success-only callbacks that SkipPresenter calls after SkipModel returns. Failures never
 * reach them; the presenter handles errors itself.
 */
package com.zq.forcefreeapp.page.skip.view;

import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataResponseBean;

public interface SkipView<T> {
    interface postRecord{
        void postSkipDataSuccess(PostSkipDataResponseBean bean);
    }
    interface getRecord{
        void getSingleRecordSuccess(GetSingleRecordResponseBean bean);
    }
}
