/*
 * Links the waist screens to WaistModel: each public method starts one request, sends a success to
 * the matching WaistView callback and shows any failure as a toast. A failure with code 401 also
 * clears the stored user info, empties the shared HttpConstant.token and opens RegisterActivity.
 * Each constructor fills only the view fields for one screen, so a presenter must be used only for
 * the requests that match how it was built: save with the save view, getRecordsList and
 * deleteRecord with the list and delete views, and getRecordsListNew with the listnew view.
 */
package com.zq.forcefreeapp.page.waist.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordRequestBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.model.WaistModel;
import com.zq.forcefreeapp.page.waist.view.WaistView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class WaistPresenter {
    /**
     * Only the views passed to the chosen constructor are set; the rest stay null for the life of
     * the presenter.
     */
    WaistView.save save;
    WaistView.list list;
    WaistView.delete delete;
    WaistView.listnew listnew;

    Context context;
    /**
     * Each presenter gets its own WaistModel; the model holds no state, so nothing is shared
     * between presenters through it.
     */
    WaistModel waistModel;

    public WaistPresenter(Context context, WaistView.save save) {
        this.context = context;
        this.save = save;
        waistModel = new WaistModel();
    }

    public WaistPresenter(Context context, WaistView.listnew listnew) {
        this.context = context;
        this.listnew = listnew;
        waistModel = new WaistModel();
    }

    public WaistPresenter(Context context, WaistView.list list, WaistView.delete delete) {
        this.context = context;
        this.list = list;
        this.delete = delete;
        waistModel = new WaistModel();
    }

    public void saveRulerRecord(SaveRulerRecordRequestBean bean) {
        waistModel.saveRulerRecord(bean, new MyCallBack<SaveRulerRecordResponseBean>() {
            @Override
            public void onSuccess(SaveRulerRecordResponseBean saveRulerRecordResponseBean) {
                save.saveRulerRecordSuccess(saveRulerRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String message) {
                // Shown for every failure, including 401; when the request got no reply, the text
                // is the throwable's own message passed on by WaistModel.
                ToastUtil.showToast(context, message);
                // A 401 can only come from a reply's body code, since thrown errors arrive as -1;
                // the user is then logged out, with the stored info and the in-memory token
                // cleared before the register screen opens.
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    public void getRecordsList() {
        waistModel.getRecordsList(new MyCallBack<GetRulerRecordResponseBean>() {
            @Override
            public void onSuccess(GetRulerRecordResponseBean getRulerRecordResponseBean) {
                list.getRulerRecordSuccess(getRulerRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(context, message);
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    public void deleteRecord(int id) {
        waistModel.deleteRecord(id, new MyCallBack<DeleteRulerRecordResponseBean>() {
            @Override
            public void onSuccess(DeleteRulerRecordResponseBean deleteRulerRecordResponseBean) {
                delete.deleteRulerRecordSuccess(deleteRulerRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(context, message);
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    public void getRecordsListNew(String range) {
        waistModel.getRecordsListNew(range, new MyCallBack<GetRulerRecordResponseBean>() {
            @Override
            public void onSuccess(GetRulerRecordResponseBean getRulerRecordResponseBean) {
                // Uses the same response type as getRecordsList, but the result goes to the
                // listnew view instead of the list view.
                listnew.getRulerRecordSuccess(getRulerRecordResponseBean);
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(context, message);
                if (code == 401) {
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }
}
