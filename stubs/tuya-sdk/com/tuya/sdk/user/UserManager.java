package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.IUserStorage;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

/** Stand-in for the Tuya SDK's holder of the signed-in user: the session that login saves and logout removes. */
public class UserManager implements UserSession {
    private static final UserManager INSTANCE = new UserManager();
    private volatile User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static UserSession getSession() {
        return INSTANCE;
    }

    @Override
    public void setStorage(IUserStorage userStorage) {
    }

    @Override
    public boolean saveUser(User user) {
        this.user = user;
        return true;
    }

    @Override
    public boolean removeUser() {
        user = null;
        return true;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public boolean isLogin() {
        return user != null && user.getSid() != null;
    }

    @Override
    public String getUid() {
        return user == null ? null : user.getUid();
    }

    /** Fetches the signed-in user's profile from the cloud again (AccountApiImpl.refreshUserInfo does the work). */
    public void updateUserInfo(final IResultCallback callback) {
        new AccountApiImpl(null, null).refreshUserInfo(callback);
    }
}
