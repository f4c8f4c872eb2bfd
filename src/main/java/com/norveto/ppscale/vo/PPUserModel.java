/*
 * User profile (height in cm, age, sex, group number) for one person on the scale. The constructor
 * is private, so instances come only from the nested Builder. The Builder starts from default
 * values, and build copies its current values into a new model.
 */
package com.norveto.ppscale.vo;

import java.io.Serializable;

/**
 * 用户信息模型
 */

public class PPUserModel implements Serializable{
    /**
     * 用户身高(cm)
     */
    public int userHeight;
    /**
     * 用户年龄
     */
    public int age;
    /**
     * 用户性别
     */
    public PPUserSex sex;
    /**
     * 用户组编号
     */
    public int groupNum;

    /**
     * PPUserModel类，定义用户基本属性
     * @param builder 初始化参数
     */
    private PPUserModel(Builder builder) {

         // Copies each value, so later builder calls do not change a model that is already built.
         userHeight = builder.userHeight;
         age = builder.age;
         sex = builder.sex;
         groupNum = builder.groupNum;

    }
    /**
     * 初始化参数构造器
     * @param  userHeight 身高
     * @param  age 年龄
     * @param  sex 性别
     * @param  groupNum 群组id
     */
     public static class Builder {

        /**
         * Defaults used when a setter is never called: 100 cm, age 30, female, group 0. No range
         * checks are made anywhere, so zero or negative values pass straight through.
         */
        private int userHeight = 100;
        private int age = 30;
        private PPUserSex sex = PPUserSex.PPUserSexFemal;
        private int groupNum = 0;

        public Builder() {

        }

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setHeight(int userHeight) {
            this.userHeight = userHeight;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setSex(PPUserSex sex) {
            this.sex = sex;
            return this;
        }

        public Builder setGroupNum(int groupNum) {
            this.groupNum = groupNum;
            return this;
        }

        public PPUserModel build() {
            return new PPUserModel(this);
        }
    }
}
