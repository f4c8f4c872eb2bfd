package com.zq.forcefreeapp.page.setting.bean;

/**
 * Body of user/update/info; sex 1 is a man, 2 a woman, 0 leaves it; a field left null is not sent.
 * Birthday is yyyy-MM-dd, height like "181cm", weight like "65kg".
 */
public class UpdatePersonInfoRequestBean {
    private int sex;
    private String nickName;
    private String birthday;
    private String userHeight;
    private String userWeight;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setUserHeight(String userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }
}
