/*
 * Each method looks up the user plugin through PluginManager and derives its value from the
 * current user. When the plugin or the user is absent, every method returns an empty string.
 */
package com.tuya.sdk.mqtt;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.ITuyaUserPlugin;

public class MqttUserInfoProvider implements MqttUserInfo {

    @Override
    public String getSid() {
        ITuyaUserPlugin plugin = PluginManager.service(ITuyaUserPlugin.class);
        if (plugin != null) {
            User user = plugin.getUserInstance().getUser();
            if (user != null) {
                return user.getSid();
            }
        }

        return "";
    }

    @Override
    public String getTopicPrefix() {
        ITuyaUserPlugin plugin = PluginManager.service(ITuyaUserPlugin.class);
        if (plugin != null) {
            User user = plugin.getUserInstance().getUser();
            if (user != null) {
                // Appends the user's uid to the fixed prefix, so uid u1 gives smart/mb/u1.
                return "smart/mb/" + user.getUid();
            }
        }

        return "";
    }

    @Override
    public String getEcodeHash() {
        ITuyaUserPlugin plugin = PluginManager.service(ITuyaUserPlugin.class);
        if (plugin != null) {
            User user = plugin.getUserInstance().getUser();
            if (user != null) {
                // Keeps 16 characters, indexes 8 to 23, of the Base64 MD5 of the ecode. The
                // encoded string must be at least 24 characters long, or substring throws.
                return MD5Util.md5AsBase64(user.getEcode()).substring(8, 24);
            }
        }

        return "";
    }
}
