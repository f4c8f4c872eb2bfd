/*
 * Wraps six backend calls for the device-management screens. Each method gets an Observable from
 * the RetrofitApiManager singleton, runs it on the RxJava io scheduler and delivers the result on
 * the Android main thread. Every method reduces the outcome to one of two MyCallBack calls:
 * onSuccess when the body's code is 200, otherwise onFailed with the server's code and message. A
 * transport error reaches onFailed with code -1 and the original throwable's message. The class
 * holds no fields, so nothing ties one call to another and they may be made in any order.
 */
package com.zq.forcefreeapp.page.manage.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;
import com.zq.forcefreeapp.page.my.bean.UnBindManageResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageModel {

    /**
     * The callback runs on the main thread because of observeOn below, so the caller may update
     * views directly from it.
     */
    public void getRecommendProduct(final MyCallBack<GetRecommendProductBean> callBack) {
        // subscribeOn moves the network request off the calling thread, and observeOn brings the
        // result back to the main thread. Without the first the request would run on the caller's
        // thread; without the second the callbacks would fire on an io thread.
        RetrofitApiManager.getInstence().getService().getrecommendproduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetRecommendProductBean>() {
                    @Override
                    public void onSuccess(GetRecommendProductBean bean) {
                        // Only 200 counts as success. Any other code, such as 401, which
                        // ManagePresenter treats as a lost session, goes to onFailed together with
                        // the server's own message.
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    // Transport errors are wrapped, caught at once and printed, then passed on
                    // to the callback through onFailed.
                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            // The message comes from e, not the wrapper e1, so it is the original
                            // throwable's message. The value -1 marks a failure with no server
                            // response, as opposed to the server codes passed on from onSuccess.
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    // Nothing to do on completion, because the result has already been dispatched
                    // in onSuccess or onFail.
                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Requests one page of products with the page size fixed at 10. For example, getAllProduct(2,
     * cb) asks the service for page 2 with 10 items. A different page size needs a change to the
     * literal in the call below.
     */
    public void getAllProduct(int page, final MyCallBack<GetAllProdectBean> callBack) {
        RetrofitApiManager.getInstence().getService().getallproduct(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetAllProdectBean>() {
                    @Override
                    public void onSuccess(GetAllProdectBean bean) {
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Follows the same error path as getRecommendProduct: wrap the throwable,
                        // print it, and report code -1 with the throwable's message.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Sends macId, pid and devId; bindManage2 sends only macId and productId.
     */
    public void bindManage(String macId, String pid, String devId, final MyCallBack<BindManageResponseBean> callBack) {
        // The arguments pass straight through to the service in the order macId, pid, devId. No
        // argument is validated here before the service call.
        RetrofitApiManager.getInstence().getService().bindmanage(macId, pid, devId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BindManageResponseBean>() {
                    @Override
                    public void onSuccess(BindManageResponseBean bean) {
                        // A 200 response is handed to the callback whole, and the caller reads any
                        // bind details from the bean.
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Takes the device's MAC address and the product id only.
     */
    public void bindManage2(String macId, String productId, final MyCallBack<BindManageResponseBean> callBack) {
        // Shares its response type and error handling with bindManage, so one callback type serves
        // both bind variants.
        RetrofitApiManager.getInstence().getService().bindmanage2(macId , productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BindManageResponseBean>() {
                    @Override
                    public void onSuccess(BindManageResponseBean bean) {
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Sends no parameters from here, and the server's answer is delivered as a
     * GetBindedManageBean.
     */
    public void getBindedManage(final MyCallBack<GetBindedManageBean> callBack) {
        RetrofitApiManager.getInstence().getService().getbindedmanage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetBindedManageBean>() {
                    @Override
                    public void onSuccess(GetBindedManageBean bean) {
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * The int userProductId is passed as is to unbindmanage. The response type comes from the
     * page.my.bean package.
     */
    public void unBindManage(int userProductId, final MyCallBack<UnBindManageResponseBean> callBack) {
        RetrofitApiManager.getInstence().getService().unbindmanage(userProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UnBindManageResponseBean>() {
                    @Override
                    public void onSuccess(UnBindManageResponseBean bean) {
                        if (bean.getCode() == 200) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        }
                    }

                    // Empty like the other onCompleted handlers, since all reporting happens in
                    // onSuccess and onFail.
                    @Override
                    public void onCompleted() {

                    }
                });

    }
}
