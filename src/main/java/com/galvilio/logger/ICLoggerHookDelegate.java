/*
 * Callback receiving each hooked log record's full details, content type and bytes.
 */
package com.galvilio.logger;

public interface ICLoggerHookDelegate {

    void hookLog(String logDir, String logName, String tag, ICLogLevel levle, String func,
                 String file, Integer line, ICLogContentType type, byte[] data, Integer len);
}
