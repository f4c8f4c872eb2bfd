package com.tuya.smart.android.mvp.model;

/** The Tuya SDK's model interface (missing from the SDK): a model frees what it holds on destroy. */
public interface IModel {
    void onDestroy();
}
