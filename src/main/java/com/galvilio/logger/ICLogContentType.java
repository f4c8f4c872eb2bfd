/*
 * Kinds of log content: text string or raw data bytes.
 */
package com.galvilio.logger;

public enum ICLogContentType {

    kLogContentTypeString,
    kLogContentTypeData,
}
