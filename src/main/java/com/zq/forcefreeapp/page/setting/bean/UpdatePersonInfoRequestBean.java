package com.zq.forcefreeapp.page.setting.bean;

/**
 * Body of user/update/info; sex 1 is a man, 2 a woman.
 */
public class UpdatePersonInfoRequestBean {
    private int sex;
    private String nickName;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
