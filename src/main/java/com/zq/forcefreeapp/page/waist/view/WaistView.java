/*
 * Callback interfaces through which a waist-ruler view receives successful server results for
 * fetching, saving and deleting ruler records; the two fetch variants take the same response type.
 */
package com.zq.forcefreeapp.page.waist.view;

import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordResponseBean;

public interface WaistView {


    interface list {
        void getRulerRecordSuccess(GetRulerRecordResponseBean bean);
    }

    interface listnew {
        void getRulerRecordSuccess(GetRulerRecordResponseBean bean);
    }

    interface save {
        void saveRulerRecordSuccess(SaveRulerRecordResponseBean bean);
    }

    interface delete {
        void deleteRulerRecordSuccess(DeleteRulerRecordResponseBean bean);
    }
}
