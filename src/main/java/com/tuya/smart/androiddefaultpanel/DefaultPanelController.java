/*
 * Opens the default device panel: registered through its class annotation as the
 * IDefaultPanelController implementation, it starts DefaultPanelActivity for one device.
 * openDefaultPanel checks its inputs, then packs the device id and any MenuBean settings into
 * intent extras. DefaultPanelActivity reads these back under the same keys when it builds and
 * handles its options menu.
 */
package com.tuya.smart.androiddefaultpanel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tuya.sdk.core.AbstractComponentService;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.androiddefaultpanel.api.IDefaultPanelController;
import com.tuya.smart.androiddefaultpanel.bean.MenuBean;
import com.tuya.smart.androiddefaultpanel.view.DefaultPanelActivity;
import com.tuya.smart.components.annotation.TuyaComponentsService;

@TuyaComponentsService(IDefaultPanelController.class)
public class DefaultPanelController extends AbstractComponentService implements IDefaultPanelController {
    public final static String TAG = "DefaultPanelController";
    @Override
    public void init(Application application) {
    }

    @Override
    public void dependencies() {
    }

    @Override
    public void openDefaultPanel(Context context, String devId, MenuBean menuBean) {
        // A null context, or a null or empty device id, ends the call early, so no activity is
        // started.
        if(context == null) {
            L.w(TAG, "context is null");
            return;
        }

        if(devId == null || devId.isEmpty()) {
            L.w(TAG, "devId is empty");
            return;
        }

        Intent intent = new Intent(context, DefaultPanelActivity.class);
        intent.putExtra("EXTRA_KEY_DEV_ID", devId);
        // Without a MenuBean no menu extras are set, and the panel then reads 0 for the menu
        // resource and shows no custom menu.
        if(menuBean != null) {
            intent.putExtra("EXTRA_MENU_RES_ID_KEY", menuBean.getMenuRes());
            intent.putExtra("EXTRA_MENU_ITEM_ID_KEY", menuBean.getMenuItemId());
            intent.putExtra("EXTRA_ACTIVITY_CLASS_NAME_KEY", menuBean.getActivityClassName());
            intent.putExtra(BUNDLE_KEY, menuBean.getBundle());
        }
        context.startActivity(intent);
    }
}
