/*
 * Holds the feedback text that is sent as the body of the feedback request.
 */
package com.zq.forcefreeapp.page.my.bean;

public class FeedBackRequestBean {
    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
