/*
 * Holds a mutable string value paired with a long timestamp; both fields are public and can be set
 * independently, and nothing here checks or links them.
 */
package com.tuya.smart.panel.i18n;

public class TimedValue {

    public String value;
    public long timestamp;

    public TimedValue(String value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
