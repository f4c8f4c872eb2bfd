/*
 * String-to-string mapping step that a RequestBuilder can carry.
 */
package com.tuya.sdk.mqtt;

public interface Transformer {
    String transform(String data);
}
