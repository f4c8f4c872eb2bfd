package cn.galvilio.icdevicemanager.model.device;

/**
 * A device the app adds to the manager. Two devices are the same when their MAC addresses are,
 * ignoring case.
 */
public class ICDevice {
    public String macAddr;

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ICDevice)) {
            return false;
        }
        String other = ((ICDevice) o).macAddr;
        return macAddr == null ? other == null : macAddr.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return macAddr == null ? 0 : macAddr.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "ICDevice{" + macAddr + "}";
    }
}
