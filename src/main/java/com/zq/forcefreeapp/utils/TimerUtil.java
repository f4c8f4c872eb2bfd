/*
 * Builds byte commands and writes them over Bluetooth LE through the write characteristic and GATT
 * held in static fields of TimerActivity or Timer2Activity. Each fixed command is a five-byte
 * array, and all of them share their first three bytes and last byte, differing only in the
 * fourth. getStartData_traintime builds a 14-byte frame that carries five two-digit fields,
 * turning each digit into a byte with getAnother. A connection must have filled the static fields
 * before sendData or sendData2 is called.
 */
package com.zq.forcefreeapp.utils;

import android.text.TextUtils;

import com.zq.forcefreeapp.page.timer.TimerActivity;
import com.zq.forcefreeapp.page.timer2.Timer2Activity;

public class TimerUtil {
    /**
     * Targets Timer2Activity's static characteristic and GATT, not the ones sendData uses; if
     * either is null, the static access throws NullPointerException.
     */
    public static void sendData2(String data) {
        Timer2Activity.characteristicWrite.setValue(data);
        Timer2Activity.mBluetoothGatt.writeCharacteristic(Timer2Activity.characteristicWrite);
    }

    /**
     * setValue must come before writeCharacteristic so that the write carries the new bytes.
     */
    public static void sendData(byte[] data) {
        TimerActivity.characteristicWrite.setValue(data);
        TimerActivity.mBluetoothGatt.writeCharacteristic(TimerActivity.characteristicWrite);
    }

    /**
     * Each getter builds a new array on every call, so a caller that changes the array cannot
     * affect later commands.
     */
    public static byte[] getShengyinData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x53,0x09};
        return temp1;
    }

    public static byte[] getLiangduData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x54,0x09};
        return temp1;
    }

    public static byte[] get10sData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x55,0x09};
        return temp1;
    }

    public static byte[] get1214hData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x56,0x09};
        return temp1;
    }

    public static byte[] getmma1Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x5c,0x09};
        return temp1;
    }

    public static byte[] getmma2Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x5d,0x09};
        return temp1;
    }

    public static byte[] gettabataData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x5e,0x09};
        return temp1;
    }

    public static byte[] gethiitData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x5b,0x09};
        return temp1;
    }

    public static byte[] getfbg1Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x57,0x09};
        return temp1;
    }

    public static byte[] getfbg2Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x58,0x09};
        return temp1;
    }

    public static byte[] getDianyuanData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x45,0x09};
        return temp1;
    }

    public static byte[] getBianjiData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x46,0x09};
        return temp1;
    }

    public static byte[] getClockData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x4b,0x09};
        return temp1;
    }

    public static byte[] getZhengjishiData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x4c,0x09};
        return temp1;
    }

    public static byte[] getDaojishiData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x4d,0x09};
        return temp1;
    }

    public static byte[] getMiaobiaoData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x4e,0x09};
        return temp1;
    }

    public static byte[] getEnterData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x52,0x09};
        return temp1;
    }

    public static byte[] getResetData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x4f,0x09};
        return temp1;
    }

    public static byte[] getStopData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x50,0x09};
        return temp1;
    }

    public static byte[] getStartData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x51,0x09};
        return temp1;
    }

    public static byte[] getLeftData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x48,0x09};
        return temp1;
    }

    public static byte[] getrightData() {
        byte[] temp1 = {0x1f,0x30,0x41,0x49,0x09};
        return temp1;
    }

    /**
     * Each digit command carries in its fourth byte the value getAnother returns for that digit;
     * get0Data uses 0x30, just as getAnother("0") does.
     */
    public static byte[] get0Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x30,0x09};
        return temp1;
    }

    public static byte[] get1Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x31,0x09};
        return temp1;
    }

    public static byte[] get2Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x32,0x09};
        return temp1;
    }

    public static byte[] get3Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x33,0x09};
        return temp1;
    }

    public static byte[] get4Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x34,0x09};
        return temp1;
    }

    public static byte[] get5Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x35,0x09};
        return temp1;
    }

    public static byte[] get6Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x36,0x09};
        return temp1;
    }

    public static byte[] get7Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x37,0x09};
        return temp1;
    }

    public static byte[] get8Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x38,0x09};
        return temp1;
    }

    public static byte[] get9Data() {
        byte[] temp1 = {0x1f,0x30,0x41,0x39,0x09};
        return temp1;
    }

    public static byte[] getStartData_traintime(String one, String two, String three, String four, String five) {
        // Frame layout: three header bytes, then five two-byte fields at indices 3-4, 5-6, 7-8,
        // 9-10 and 11-12, then the 0x09 trailer at index 13.
        byte[] temp1 = new byte[14];
        temp1[0] = 0x1f;
        temp1[1] = 0x30;
        // The third byte here is 0x58 instead of the 0x41 used by the fixed commands.
        temp1[2] = 0x58;
        // A null or empty field, or one longer than two characters, leaves both of its bytes at 0.
        if (!TextUtils.isEmpty(one)) {
            // A single digit is left-padded with the value for "0", so "5" gives {0x30, 0x35},
            // while "12" gives {0x31, 0x32}.
            if (one.length() == 1) {
                temp1[3] = 0x30;
                temp1[4] = (byte) getAnother(one);
            } else if (one.length() == 2) {
                temp1[3] = (byte) getAnother(one.substring(0, 1));
                temp1[4] = (byte) getAnother(one.substring(1, 2));
            }
        }
        if (!TextUtils.isEmpty(two)) {
            if (two.length() == 1) {
                temp1[5] = 0x30;
                temp1[6] = (byte) getAnother(two);
            } else if (two.length() == 2) {
                temp1[5] = (byte) getAnother(two.substring(0, 1));
                temp1[6] = (byte) getAnother(two.substring(1, 2));
            }
        }
        if (!TextUtils.isEmpty(three)) {
            if (three.length() == 1) {
                temp1[7] = 0x30;
                temp1[8] = (byte) getAnother(three);
            } else if (three.length() == 2) {
                temp1[7] = (byte) getAnother(three.substring(0, 1));
                temp1[8] = (byte) getAnother(three.substring(1, 2));
            }
        }
        if (!TextUtils.isEmpty(four)) {
            if (four.length() == 1) {
                temp1[9] = 0x30;
                temp1[10] = (byte) getAnother(four);
            } else if (four.length() == 2) {
                temp1[9] = (byte) getAnother(four.substring(0, 1));
                temp1[10] = (byte) getAnother(four.substring(1, 2));
            }
        }
        if (!TextUtils.isEmpty(five)) {
            if (five.length() == 1) {
                temp1[11] = 0x30;
                temp1[12] = (byte) getAnother(five);
            } else if (five.length() == 2) {
                temp1[11] = (byte) getAnother(five.substring(0, 1));
                temp1[12] = (byte) getAnother(five.substring(1, 2));
            }
        }
        // The same trailer byte that ends every fixed command.
        temp1[13] = 0x09;
        return temp1;
    }

    /**
     * Maps "0" through "9" to 0x30 through 0x39 in order; anything else, including null, text of
     * several characters or a non-digit, maps to 0.
     */
    private static int getAnother(String a) {
        if ("0".equals(a)) {
            return 0x30;
        }
        if ("1".equals(a)) {
            return 0x31;
        }
        if ("2".equals(a)) {
            return 0x32;
        }
        if ("3".equals(a)) {
            return 0x33;
        }
        if ("4".equals(a)) {
            return 0x34;
        }
        if ("5".equals(a)) {
            return 0x35;
        }
        if ("6".equals(a)) {
            return 0x36;
        }
        if ("7".equals(a)) {
            return 0x37;
        }
        if ("8".equals(a)) {
            return 0x38;
        }
        if ("9".equals(a)) {
            return 0x39;
        }
        return 0;
    }
}
