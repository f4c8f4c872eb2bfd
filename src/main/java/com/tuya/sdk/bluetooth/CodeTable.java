/*
 * Holds two three-letter code arrays: one static and shared by all users, one per instance that
 * each object can change independently.
 */
package com.tuya.sdk.bluetooth;

public class CodeTable {

    public static final String[] CODE_TABLE = {"BLA", "ALP", "LYA", "HMA", "EVR", "TAS", "LIO", "TAS", "TAH", "DAV", "EVA",
            "VIE", "VTR", "VKY", "EML", "CLT", "VOG", "ELE", "ELS", "ANA", "SEA", "SPN", "GLK", "WLZ", "JNY", "PCT",
            "OXF", "AQM", "AKA", "OXP", "ASK", "KSA"};
    public String[] codeTable = {"MLA", "RNE", "SNE", "POT", "CUN", "CAM", "KIW", "MYA", "DLI", "BLN", "DUA", "AUM",
            "LND", "BND", "KSA", "JAT", "BKK", "MOA"};

}
