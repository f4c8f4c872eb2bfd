package com.tuya.sdk.user.bean;

import java.util.Map;

/** Stand-in for the Tuya SDK's upload signature: the URL a file is PUT to and the headers to send with it. */
public class StorageSign {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
