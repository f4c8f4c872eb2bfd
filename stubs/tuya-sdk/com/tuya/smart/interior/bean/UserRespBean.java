package com.tuya.smart.interior.bean;

import com.tuya.smart.android.user.bean.User;

/** Stand-in for the Tuya SDK's user with the home the login landed in. */
public class UserRespBean extends User {
    private long gid;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }
}
