/*
 * Contract for attaching a view to a presenter and detaching it.
 */
package com.tuya.smart.panel.i18n;

public interface Presenter<V extends PanelView> {
    void attachView(V view);

    void detachView();
}
