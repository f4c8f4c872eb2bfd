/*
 * Loads the native library once on class init; both static methods run entirely in native code.
 */
package com.app.sicbiaalg;

public class SicBiaAlgJCLinker{

    static {
        System.loadLibrary("SfBiaAlgAC4002");
    }
	public static native  SicBiaAlgOutInfJClass   SicBiaAlgJCLink(SicBiaAlgInInfJClass SicBiaAlgInInfJClassIns);
	public static native  short   SicSetBiaAlgImpedanceLimit(short HLimit,short LLimit);

}
