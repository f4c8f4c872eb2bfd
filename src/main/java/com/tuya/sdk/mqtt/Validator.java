/*
 * Checks a data string together with the two ints t and s and returns whether it passes.
 */
package com.tuya.sdk.mqtt;

public interface Validator {
    boolean validate(String data, int t, int s);
}
