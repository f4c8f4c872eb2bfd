package com.tuya.smart.sdk.bean.message;

import java.util.List;

/** Stand-in for the Tuya SDK's page of messages. */
public class MessageListBean {
    private int totalCount;
    private List<MessageBean> datas;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<MessageBean> getDatas() {
        return datas;
    }

    public void setDatas(List<MessageBean> datas) {
        this.datas = datas;
    }
}
