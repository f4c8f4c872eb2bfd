package cn.galvilio.icdevicemanager.common;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The manager's settings: the app's Context and the services a scan result must advertise to be
 * taken (full 128-bit UUIDs, compared ignoring case).
 */
public class ICConfigManager {

    private static final ICConfigManager ___gConfigMgr = new ICConfigManager();

    private static final List<String> SERVICES = Arrays.asList(
            "0000FFB0-0000-1000-8000-00805F9B34FB",
            "0000FEB0-0000-1000-8000-00805F9B34FB",
            "0000FFF0-0000-1000-8000-00805F9B34FB",
            "0000181B-0000-1000-8000-00805F9B34FB",
            "6E400001-B5A3-F393-E0A9-E50E24DCCA9E",
            "0783B03E-8535-B5A0-7140-A304D2495CB7",
            "00001530-1212-EFDE-1523-785FEABCD123",
            "00001530-0000-1000-8000-00805F9B34FB");

    private Context _context;

    public boolean is_fill_adc;

    public static ICConfigManager shared() {
        return ___gConfigMgr;
    }

    public void setContext(Context context) {
        _context = context;
    }

    public Context getContext() {
        return _context;
    }

    public List<String> getServices() {
        return SERVICES;
    }
}
