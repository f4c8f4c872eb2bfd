package com.tuya.smart.panel.i18n;

/**
 * Holds the attached view, which is null before attachView and after detachView.
 */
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
}
