/*
 * Log severities; their ordinals are the numeric levels handed to native code.
 */
package com.galvilio.logger;

public enum ICLogLevel {

    kLogLevelVerbose,
    kLogLevelDebug,
    kLogLevelInfo,
    kLogLevelWarn,
    kLogLevelError,
    kLogLevelFatal,
    kLogLevelNone,
}
