/*
 * Exception whose constructor shows a toast for a network or other failure instead of wrapping the
 * throwable.
 */
package com.zq.forcefreeapp.base;

import android.widget.Toast;

import com.zq.forcefreeapp.MyApplication;
import com.zq.forcefreeapp.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class MyException extends Exception {

    /**
     * super(throwable) is never called, so this exception's own message and cause stay null.
     */
    public MyException(Throwable throwable) {
        // With no application context, the toast is skipped.
        if (MyApplication.getAppContext() == null) {
            return;
        }
        // Timeouts and refused connections show the same string resource; any other throwable
        // shows its own message.
        if (throwable instanceof SocketTimeoutException) { //请求超时
            Toast.makeText(MyApplication.getAppContext(), R.string.lianjiechaoshi, Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof ConnectException) { //网络连接失败
            Toast.makeText(MyApplication.getAppContext(), R.string.lianjiechaoshi, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getAppContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
