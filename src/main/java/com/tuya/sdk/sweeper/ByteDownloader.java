/*
 * Downloads a URL's body as a byte array off the caller's thread and reports the result through
 * DownloadCallback on the thread whose looper the shared handler was bound to. download opens a
 * GET connection with 5-second connect and read timeouts, and readStream reads the response into
 * memory. notifySuccess or notifyFailure then post the result through the handler. cancelAll
 * clears every post still queued on that handler, so undelivered callbacks are dropped, though a
 * download already running still completes its network work.
 */
package com.tuya.sdk.sweeper;

import android.os.Handler;

import com.tuya.smart.android.common.task.TuyaExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于下载byte[]的工具类，默认会包在子线程中进行下载
 */
public class ByteDownloader {

    public static final String TAG = "OooO0o0";
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this downloader, and that thread must have a looper.
     */
    public Handler handler = new Handler();

    public ByteDownloader() {

    }

    public void download(final String url, final DownloadCallback callback) {
        TuyaExecutor.getInstance().submitCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setUseCaches(false);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Only 200 counts as success; any other status reads the error stream as the
                    // message and passes the status as the code, e.g. a 404 gives onFailure(404,
                    // body).
                    if (responseCode == 200) {
                        byte[] bytes = readStream(conn.getInputStream());
                        if (bytes != null) {
                            notifySuccess(callback, bytes);
                        } else {
                            // readStream returns null when a read throws IOException, which is
                            // reported as code -1000.
                            notifyFailure(callback, -1000, "bytes empty");
                        }
                    } else {
                        String errorMsg = new String(readStream(conn.getErrorStream()));
                        notifyFailure(callback, responseCode, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a malformed URL or a timeout, reports -1001 with the
                    // exception message, which may be null.
                    notifyFailure(callback, -1001, e.getMessage());
                } finally {
                    if (conn != null) {
                        // Runs in finally so the connection is released on the success,
                        // error-status and exception paths alike.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void notifySuccess(final DownloadCallback callback, final byte[] bytes) {
        if (callback == null) {
            return;
        }
        // Posting instead of calling directly moves the callback off the worker thread, and
        // cancelAll can still drop it before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(bytes);
            }
        });
    }

    private void notifyFailure(final DownloadCallback callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks into a growing buffer, then closes the input stream;
     * returns null if reading fails.
     */
    private byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            buffer = outStream.toByteArray();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void cancelAll() {
        // A null token removes every pending post on this handler, which covers the queued
        // callbacks of all downloads started through this instance.
        handler.removeCallbacksAndMessages(null);
    }

    public interface DownloadCallback {

        void onSuccess(byte[] bytes);

        void onFailure(int code, String msg);
    }

}
