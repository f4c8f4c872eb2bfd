package com.tuya.smart.interior.api;

import com.tuya.sdk.user.UserSession;

/** Stand-in for the Tuya SDK's user plugin: the signed-in user's session. */
public interface ITuyaUserPlugin {
    UserSession getUserInstance();
}
