/*
 * Static front end to a native logging library. Init loads the library and starts the native
 * logger once; Close tears it down so Init can run again. Log formats a message in Java, turns it
 * into bytes and passes them with level, source location and tag to native code. A name-keyed map
 * of hook delegates and an on/off flag are kept as shared static state.
 */
package com.galvilio.logger;

import java.util.HashMap;

public class ICLogger {

    /**
     * Set by Init and cleared by Close under the class lock; it makes repeated Init calls no-ops.
     */
    private static Boolean hasInit = false;
    /**
     * Set only by the first Init overload, so that overload loads the library at most once per
     * process.
     */
    private static Boolean load = false;

    /**
     * Keyed by name; adding an existing name replaces its delegate.
     */
    protected static HashMap<String, ICLoggerHookDelegate> ____gsHookLogDelegates = new HashMap<String, ICLoggerHookDelegate>();
    protected static boolean ____gsEnableHook = false;

    static public void enableHook(boolean b) {
        ____gsEnableHook = b;
    }

    static public void addHook(String name, ICLoggerHookDelegate delegate) {
        if (name != null && name.length() > 0)
            ____gsHookLogDelegates.put(name, delegate);
    }

    /**
     * Removes by name only; the delegate argument is not compared.
     */
    static public void removeHook(String name, ICLoggerHookDelegate delegate) {
        if (name != null && name.length() > 0)
            ____gsHookLogDelegates.remove(name);
    }

    private static native void init_native(String logDir, String logName, String tage, int levle, boolean showLog);

    private static native void init_native_ex(String logDir, String logName, String tage, int levle, int max_size, boolean showLog);

    private static native void log_data_native(String logDir, String logName, int levle, String func,
                                               String file, int line, String tag, int type, byte[] data, int len);

    private static native void destory();

    private static native void set_show_console_log(boolean b);

    public static void Close() {
        // Locks on the class object, so Init and Close exclude each other.
        synchronized (ICLogger.class) {
            if (hasInit == true) {
                destory();
                hasInit = false;
            }
        }
    }

    /**
     * The library load sits outside the lock, while initialisation inside it runs only when no
     * logger is active.
     */
    public static void Init(String logDir, String logName, String tage, ICLogLevel p, boolean showLog) {
        if (load == false) {
            System.loadLibrary("ICLogger");
            load = true;
        }

        synchronized (ICLogger.class) {
            if (hasInit == false) {
                hasInit = true;

                // The level's ordinal is sent, so reordering ICLogLevel changes the native level.
                init_native(logDir, logName, tage, p.ordinal(), showLog);
            }
        }
    }


    /**
     * Loads the library inside the lock whenever initialising, without consulting or setting the
     * load flag.
     */
    public static void Init(String logDir, String logName, String tage, ICLogLevel p, Integer max_size, boolean showLog) {
        synchronized (ICLogger.class) {
            if (hasInit == false) {
                hasInit = true;
                System.loadLibrary("ICLogger");

                init_native_ex(logDir, logName, tage, p.ordinal(), max_size, showLog);
            }
        }
    }

    /**
     * Example: format "%d items" with arg 3 gives "3 items", sent as 7 bytes.
     */
    public static void Log(String logDir, String logName, String tag, ICLogLevel level, String func, String file, Integer line, String format, Object... args) {

        // 使用format输出格式化日志
        String ___content = String.format(format, args);
        // Uses the platform default charset, so non-ASCII byte counts depend on it.
        byte[] data = ___content.getBytes();

        // The literal type 0 matches the ordinal of kLogContentTypeString; a null line unboxes
        // with a NullPointerException.
        log_data_native(
                logDir,
                logName,
                level.ordinal(),
                func,
                file,
                line,
                tag,
                0,
                data,
                data.length);
    }
}
