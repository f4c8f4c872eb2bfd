/*
 * Help entries as a flat data list passed whole to HelpAdapter; each entry is one question and its
 * answer, both plain strings that stay null when the reply omits them.
 */
package com.zq.forcefreeapp.page.my.bean;

import java.util.List;

/**
 * Answer of help/center/list: questions with their answers.
 */
public class HelpCenterListResponseBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String problem;
        private String answer;

        public String getProblem() {
            return problem;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
