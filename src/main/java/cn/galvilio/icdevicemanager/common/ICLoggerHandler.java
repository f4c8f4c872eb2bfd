/*
 * Wraps the ICLogger library. Init creates the log folders under the app's files directory and
 * configures the library. Each level method forwards a formatted message, with the calling file,
 * method and line taken from the stack. Nothing is logged while ICConfigManager has no context,
 * and the log root is kept in ICCacheManager so getLogPath can return it later.
 */
package cn.galvilio.icdevicemanager.common;

import android.content.Context;

import com.galvilio.logger.ICLogLevel;
import com.galvilio.logger.ICLogger;

import java.io.File;

/**
 * 日志系统
 */
public class ICLoggerHandler
{
    /**
     * Init extends this path and stores the result back, so a second Init call appends the
     * subfolder name again.
     */
    private static String BASE_PATH = File.separator + "galvilio" + File.separator;
    private static String DISK_CACHE_PATH = File.separator + "dmlogs";
    private static String LOG_PATH = File.separator + "cache";

    private static String CATEGORY_NAME = "ICDeviceManager";

    public static void logVerbose(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelVerbose, null, null, 0, format, args);
    }

    public static void logDebug(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelDebug, null, null, 0, format, args);
    }

    public static void logInfo(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelInfo, null, null, 0, format, args);
    }

    public static void logWarn(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelWarn, null, null, 0, format, args);
    }

    public static void logError(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelError, null, null, 0, format, args);
    }

    public static void logFatal(String module, String format, Object... args)
    {
        log(module, Thread.currentThread().getName(), ICLogLevel.kLogLevelFatal, null, null, 0, format, args);
    }

    private static void log(String module, String threadName, ICLogLevel level, String sourceName, String funcName, Integer lineNumber, String format, Object... args)
    {
        if (ICConfigManager.shared().getContext() == null) {
            return;
        }

        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        if (traceElements != null && traceElements.length >= 5) {
            // Index 4 is taken as the caller of the public level method; this relies on the fixed
            // call depth, so another wrapper layer would report the wrong frame.
            StackTraceElement traceElement = traceElements[4];
            String temp = traceElement.getFileName() == null ? "" : traceElement.getFileName();
            sourceName = temp;
            lineNumber = traceElement.getLineNumber();
            funcName = traceElement.getMethodName();

            // remove .java
            sourceName = sourceName.replace(".java", "");
        }

        ICLogger.Log(CATEGORY_NAME, module, threadName, level, sourceName, funcName, lineNumber, format, args);
    }

    ///////////////////////////////////// 初始化接口 ////////////////////////////////////////

    public static void Init(Context context)
    {
        String base_path = BASE_PATH;
        base_path += "icblesdklogcache";
        // With a files directory /data/x/files the root is
        // /data/x/files/galvilio/icblesdklogcache. It is saved through ICCacheManager, so the
        // ICConfigManager context must already be set.
        String log_path = context.getFilesDir() + base_path;
        ICCacheManager.shared().setStringValue("log_path", log_path);
        BASE_PATH = base_path;
        // init path
        mkdirs(log_path + DISK_CACHE_PATH);
        mkdirs(log_path + LOG_PATH);

        // init logger
        ICLogger.Init(log_path + DISK_CACHE_PATH, log_path + LOG_PATH, "ICLog", ICLogLevel.kLogLevelInfo, 10366976, false);
    }
    public static String getLogPath()
    {
        if (ICConfigManager.shared().getContext() == null) {
            return "";
        }
        // Empty when there is no context or Init has never stored a path.
        return ICCacheManager.shared().getStringValue("log_path");
    }
    /**
     * True when the folder already exists or was created; Init ignores the result.
     */
    private static boolean mkdirs(String path){
        File dirFile = new File(path);
        boolean bFileExit = true;
        if(!dirFile.exists()){
            bFileExit = dirFile.mkdirs();
        }
        return bFileExit;
    }

}
