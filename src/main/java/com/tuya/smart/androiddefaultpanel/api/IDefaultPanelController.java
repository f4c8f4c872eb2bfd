/*
 * Declares how to open the default device panel and the constants both ends of that hand-off
 * share. BUNDLE_KEY names the extra that carries a MenuBean's bundle into the panel and on to the
 * menu's target activity. REQUEST_CODE_DEFAULT_PANEL is the request code for that target; an OK
 * result under it closes the panel.
 */
package com.tuya.smart.androiddefaultpanel.api;

import android.content.Context;

import com.tuya.smart.androiddefaultpanel.bean.MenuBean;

public interface IDefaultPanelController {
    /****************************************************************************************
     *                                                                                      *
     * 以下字符串为 BUNDLE 的常量                                                            *
     *                                                                                      *
     ****************************************************************************************/
    String BUNDLE_KEY = "MENUBEAN_BUNDLE_KEY";

    /****************************************************************************************
     *                                                                                      *
     * 以下数字为 StartActivityForResult 的常量                                              *
     *                                                                                      *
     ****************************************************************************************/
    int REQUEST_CODE_DEFAULT_PANEL = 2001;

    /**
     * menuBean may be null, in which case the panel opens without a custom menu.
     */
    void openDefaultPanel(Context context, String devId, MenuBean menuBean);
}
