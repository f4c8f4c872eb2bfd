package com.tuya.smart.sdk.bean.message;

/** Stand-in for the Tuya SDK's message attachment: a picture, or a video with its thumbnail. */
public class MessageAttach {
    private String url;
    private String thumbUrl;
    private boolean video;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
