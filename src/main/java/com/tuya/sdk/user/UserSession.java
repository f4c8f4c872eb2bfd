/*
 * Contract for the current user session: pluggable storage, saving and removing the user, login
 * state and uid lookup.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.IUserStorage;
import com.tuya.smart.android.user.bean.User;

public interface UserSession {
    void setStorage(IUserStorage userStorage);

    boolean saveUser(User user);

    boolean removeUser();

    User getUser();

    boolean isLogin();

    String getUid();
}
