/*
 * Generic result callback: onSuccess carries data, onFailed carries a code and message.
 */
package com.zq.forcefreeapp.base;

public interface MyCallBack<T> {
    void onSuccess(T data);
    void onFailed(int code, String message);
}
