/*
 * Static helpers used across the package: MAC address comparison and formatting, byte-order swaps,
 * bit operations, debug strings and hex dumps, conversion from org.json values to plain maps and
 * lists, decimal rounding and unit conversion. No state is kept; the methods call each other only
 * for recursion and in kg2lb, which rounds through prettyFloatPrecision.
 */
package cn.galvilio.icdevicemanager.common;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICCommon
{
    /**
     * Both addresses lose their colons and must then be 12 characters long. They match when equal,
     * or when one has the other's six bytes in reverse order, so AA:BB:CC:DD:EE:FF equals
     * FFEEDDCCBBAA. Null arguments throw.
     */
    public static boolean isEqualMac(String macStr1, String macStr2)
    {
        String t1 = macStr1.replaceAll(":", "").toUpperCase();
        String t2 = macStr2.replaceAll(":", "").toUpperCase();
        if (t1.length() != 12 || t2.length() != 12) {
            return false;
        }

        if (t1.equalsIgnoreCase(t2)) {
            return true;
        }
        else {
            for (int i = 0; i < 6; i++) {
                String t_1 = t1.substring(i * 2, i * 2 + 2);
                String t_2 = t2.substring((5 - i) * 2, (5 - i) * 2 + 2);
                if (!t_1.equalsIgnoreCase(t_2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Swaps the two bytes of the low 16 bits and drops the rest, so 0x1234 becomes 0x3412.
     */
    public static int ConvertShortEndian(int shortData)
    {
        int data2 = shortData & 0xFFFF;
        return ((data2 & 0xFF) << 8) | ((data2 & 0xFF00) >> 8);
    }

    public static int ConvertIntEndian(int intData)
    {
        // The shift may sign-extend, but ConvertShortEndian masks to 16 bits again; with
        // 0x12345678 the halves become 0x3412 and 0x7856, giving 0x78563412, a full byte reversal.
        int data1 = ConvertShortEndian((intData & 0xFFFF0000) >> 16);
        int data2 = ConvertShortEndian(intData & 0xFFFF);
        return data1 | (data2 << 16);
    }

    /**
     * Builds readable, non-JSON text: nested maps and lists recurse, other elements use their
     * toString, and nothing is quoted, so [1,"a"] prints as [1,a].
     */
    public static String convertArrayToString(List obj)
    {
        if (obj == null) {
            return "[]";
        }

        StringBuffer result = new StringBuffer(32);
        result.append("[");

        Integer index = 0;
        Integer length = obj.size();
        for (Object data : obj) {
            Object data2 = data;
            if (data2 instanceof Map) {
                data2 = convertDictToString((Map)data2);
            }
            else if (data2 instanceof List) {
                data2 = convertArrayToString((List)data2);
            }
            result.append(data2);

            if (index != length - 1) {
                result.append(",");
            }
            index++;
        }
        result.append("]");
        return result.toString();
    }


    public static String convertDictToString(Map obj)
    {
        if (obj == null) {
            return "{}";
        }

        StringBuffer result = new StringBuffer(32);
        result.append("{");

        Integer index = 0;
        Integer length = obj.size();
        for (String key : (Set<String>) obj.keySet()) {

            Object data = obj.get(key);
            if (data instanceof Map) {
                data = convertDictToString((Map)data);
            }
            else if (data instanceof List) {
                data = convertArrayToString((List)data);
            }

            // Key and value are joined with a colon and no quotes, in the map's own iteration
            // order, e.g. {a:1,b:[2,3]}; keys are assigned to String, so a non-String key throws
            // ClassCastException.
            String str = key + ":" + data;
            result.append(str);

            if (index != length - 1) {
                result.append(",");
            }
            index++;
        }
        result.append("}");
        return result.toString();
    }

    /**
     * Drops colons, upper-cases the text and puts a colon after each pair, so aabbccddeeff becomes
     * AA:BB:CC:DD:EE:FF. A trailing odd character is dropped, and input shorter than two
     * characters makes deleteCharAt throw.
     */
    public static String prettyMacAddr(String addr)
    {
        String mac = addr.replaceAll(":", "").toUpperCase();
        StringBuffer new_mac = new StringBuffer(16);
        Integer count = mac.length() / 2;
        for (Integer i = 0; i < count; i++) {
            new_mac.append(mac.substring(i * 2, (i + 1) * 2));
            new_mac.append(":");
        }
        new_mac.deleteCharAt(new_mac.length() - 1);
        return new_mac.toString();
    }

    public static String generateUUID()
    {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static String byte2hex(byte[] buffer)
    {
        if (buffer == null) {
            return "";
        }
        StringBuffer str_buff = new StringBuffer(buffer.length * 2);

        for (int i = 0; i < buffer.length; i++) {
            str_buff.append(String.format("%02X", buffer[i] & 0xFF));
            // A space follows every fourth byte, including after the last group, so bytes 01 02 03
            // 04 05 give "01020304 05" and four bytes give "01020304 ".
            if ((i + 1) % 4 == 0) {
                str_buff.append(" ");
            }
        }
        return str_buff.toString();
    }

    /**
     * Recursively converts nested JSON objects and arrays to HashMap and ArrayList; a key whose
     * value cannot be read is skipped rather than failing the whole map.
     */
    public static Map<String, Object> json2map(JSONObject jsonObject)
    {
        Map<String, Object> obj = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = null;
                try {
                    o = jsonObject.get(key);
                    if (o instanceof JSONObject) {
                        o = json2map((JSONObject)o);
                    }
                    else if (o instanceof JSONArray) {
                        o = json2list((JSONArray)o);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (o != null) {
                    obj.put(key, o);
                }
            }
        }
        return obj;
    }

    /**
     * Same conversion for arrays; element order is kept, and the array must not be null.
     */
    public static List<Object> json2list(JSONArray jsonArray)
    {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = null;
            try {
                o = jsonArray.get(i);
                if (o instanceof JSONObject) {
                    o = json2map((JSONObject)o);
                }
                else if (o instanceof JSONArray) {
                    o = json2list((JSONArray)o);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * bit manage
     */
    public static Integer GetBit(Integer number, Integer bit)
    {
        // Returns 1 or 0 rather than the masked value; here and in SetBit and ClearBit, Java takes
        // the shift count modulo 32.
        return (number & (1 << bit)) > 0 ? 1 : 0;
    }

    public static Integer SetBit(Integer number, Integer bit)
    {
        return number | (1 << bit);
    }

    public static Integer ClearBit(Integer number, Integer bit)
    {
        return number & (~(1 << bit));
    }

    /**
     * 保留指定位数小数，2位时：206.1245 - 206.12，尾数 >= 0.49 时进位
     * 例如：prettyFloatPrecision(46.49292,2) = 46.49，prettyFloatPrecision(46.49592,2) = 46.5
     */
    public static double prettyFloatPrecision(double number, int precision)
    {
        // Scales to an integer, truncates toward zero and adds one when the dropped fraction
        // reaches the threshold. For negative numbers the fraction is negative, so -1.237 at
        // precision 2 gives -1.23.
        int precision_pow = (int)Math.pow(10, precision);
        double temp_val = number * precision_pow;
        int temp_val2 = (int)temp_val;
        if (temp_val - temp_val2 >= 0.49000000953674316) {
            temp_val2 += 1;
        }
        return (temp_val2) / (1.0 * precision_pow);
    }

    public static String randomString(int length) //length表示生成字符串的长度
    {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits in base.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static double kg2lb(double kg, int precision)
    {
        // Example: 70 kg gives 154.3236..., and prettyFloatPrecision at precision 2 turns it into
        // 154.32.
        double value = kg * 2.20462250709533691406;
        return prettyFloatPrecision(value, precision);
    }

// 保留1位小数，多余位数直接截断
    public static double ceil(double number)
    {
        // The int cast truncates toward zero, so 3.99 becomes 3.9 and -1.25 becomes -1.2.
        int num = (int)(number * 10);
        number = num / 10.0;
        return number;
    }

    public static int convertHTADC(int adc)
    {
        // Doubles adc, keeps the high byte of the result in bits 8-15 and moves its low byte to
        // bits 16-23; for 0x1234 the doubled 0x2468 gives 0x682400.
        return ((adc * 2) & 0xFF00) | (((adc * 2) & 0xFF) << 16);
    }

    public static ICConstant.ICBFAType getDefaultBFAType()
    {
        return ICConstant.ICBFAType.ICBFATypeWLA07;
    }

    public static ICConstant.ICBFAType getBFAType(int index)
    {
        // Index 7 and every other value both return ICBFATypeWLA07.
        switch (index) {
            case 7:
                return ICConstant.ICBFAType.ICBFATypeWLA07;
            default:
               return getDefaultBFAType();
        }
    }
}
