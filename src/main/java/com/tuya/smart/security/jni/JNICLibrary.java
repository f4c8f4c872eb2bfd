/*
 * Static gateway to a native security library: the wrappers pass keys, command flags and post data
 * to SecureNativeApi and return its results. Only doCommandNative and getChKey trigger loading of
 * the native libraries, at most once, under the class lock. doCommandNative also keeps the first
 * non-null context it receives, and getContext and readAsset later use that context. Each status
 * given to checkStatus is passed to every registered ICheckCallback, and readAsset reads a whole
 * asset file into a byte array.
 */
package com.tuya.smart.security.jni;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import com.tuya.smart.security.callback.ICheckCallback;
import com.tuya.smart.security.load.TuyaLibraryLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class JNICLibrary {
    /**
     * Flips to true on the first load attempt; compareAndSet lets a single caller run the loading
     * calls, and the class lock makes other callers wait until that caller is done.
     */
    public static AtomicBoolean load = new AtomicBoolean(false);

    /**
     * Set by the first doCommandNative call and never replaced afterwards; it stays null until
     * then.
     */
    public static Context mContext = null;


    /**
     * Forwards straight to the native side without triggering the library load done by
     * doCommandNative and getChKey.
     */
    public static byte[] getEncryptoKey(String mChannelKey, String mAppKey) {
        return SecureNativeApi.getEncryptoKey(mChannelKey, mAppKey);
    }

    public static Object doCommandNative(Context context, int flags, byte[] secretKey, byte[] decryptKey, boolean isDecrypt, boolean needDecrypt) {
        synchronized (JNICLibrary.class) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            // Only the first context is kept; later calls with a different context leave mContext
            // unchanged.
            if (mContext == null) {
                mContext = context;
            }
            if (load.compareAndSet(false, true)) {
                // c++_shared is loaded before jnimain, the same order getChKey uses.
                TuyaLibraryLoader.securityLoadLibrary("c++_shared");
                TuyaLibraryLoader.securityLoadLibrary("jnimain");
            }
        }
        // The native call runs outside the lock and uses the context passed in here, not mContext.
        return SecureNativeApi.doCommandNative(context, flags, secretKey, decryptKey, isDecrypt, needDecrypt);
    }


    public static String getChKey(Context context, byte[] data) {
        // Loading runs under the class lock, so the native call waits until any load in progress
        // has finished. It never sets mContext.
        synchronized (JNICLibrary.class) {
            if (load.compareAndSet(false, true)) {
                TuyaLibraryLoader.securityLoadLibrary("c++_shared");
                TuyaLibraryLoader.securityLoadLibrary("jnimain");
            }
        }
        return SecureNativeApi.getChKey(context, data);

    }

    public static byte[] encryptPostData(String url, byte[] data) {
        return SecureNativeApi.encryptPostData(url, data);
    }

    /**
     * checkStatus notifies these listeners in the order they were added; a callback added twice is
     * called twice, and remove drops only its first occurrence.
     */
    public static ArrayList<ICheckCallback> checkCallbacks = new ArrayList<ICheckCallback>();

    public static void addCheckCallback(ICheckCallback checkCallback) {
        checkCallbacks.add(checkCallback);
    }

    public static void removeCheckCallback(ICheckCallback checkCallback) {
        checkCallbacks.remove(checkCallback);
    }


    /**
     * Converts the raw status with CheckStatus.getCheckStatus once per listener and hands the
     * result to each one.
     */
    public static void checkStatus(int status) {
        for (ICheckCallback checkCallback : checkCallbacks) {
            checkCallback.onCheck(ICheckCallback.CheckStatus.getCheckStatus(status));
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Needs mContext, so doCommandNative must already have run. The buffer is sized from the
     * descriptor length and filled by a single read; if openFd throws, the error is printed and
     * null is returned.
     */
    public static byte[] readAsset(String fileName) {
        byte[] buffer = null;
        AssetManager am = mContext.getAssets();
        AssetFileDescriptor afd = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            afd = am.openFd(fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                is = afd.createInputStream();
            }
            buffer = new byte[(int) afd.getLength()];
            bis = new BufferedInputStream(is);
            bis.read(buffer, 0, (int) afd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the descriptor, the raw stream and the buffered wrapper in that order; an
            // IOException from one close skips the closes after it.
            try {
                if (afd != null) {
                    afd.close();
                }
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return buffer;
    }
}
