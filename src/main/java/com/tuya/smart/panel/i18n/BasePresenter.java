/*
 * Keeps the attached view only between attachView and detachView; view is null otherwise, so
 * subclasses must check it.
 */
package com.tuya.smart.panel.i18n;

import android.content.Intent;

public abstract class BasePresenter<V extends PanelView> implements Presenter<V> {

    public V view = null;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public abstract void handleIntent(Intent intent);

    public abstract void release();
}
