/*
 * Mutable event for binary dp payloads. The dp id is stored as type, the device id as command, and
 * isCloud tells cloud from local origin.
 */
package com.tuya.sdk.device;

public class DeviceRawDataEvent {
    public int type;
    public byte[] data;
    public String command;
    /**
     * Has no getter or setter here, so it is read as a public field.
     */
    public boolean isCloud;
    
    /**
     * Leaves data null; a listener must handle a payload-free event.
     */
    public DeviceRawDataEvent(int type, String command, boolean isCloud) {
        this(type, command, isCloud,null);
    }

    public DeviceRawDataEvent(int type, String command, boolean isCloud, byte[] data) {
        this.type = type;
        this.command = command;
        this.data = data;
        this.isCloud = isCloud;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public String getCommand() {
        return command;
    }
}
