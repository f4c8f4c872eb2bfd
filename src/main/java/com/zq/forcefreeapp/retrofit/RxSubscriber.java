/*
 * Turns rx.Subscriber's onNext and onError into onSuccess and onFail. onCompleted is not
 * implemented here, so each subclass must provide it.
 */
package com.zq.forcefreeapp.retrofit;

import rx.Subscriber;

/**
 * A subscriber for one server answer: the decoded answer goes to onSuccess, a transport or decoding
 * error to onFail.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Throwable e);
}
