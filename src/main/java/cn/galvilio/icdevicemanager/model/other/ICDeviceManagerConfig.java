/*
 * Carries only an Android Context; callers set the public field before handing it on.
 */
package cn.galvilio.icdevicemanager.model.other;

import android.content.Context;

/**
 * Settings handed to ICDeviceManager.initMgrWithConfig.
 */
public class ICDeviceManagerConfig {
    public Context context;
}
