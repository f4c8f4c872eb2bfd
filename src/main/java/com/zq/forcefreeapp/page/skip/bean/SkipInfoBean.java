/*
 * Deserialization target for a JSON object whose keys are numeric strings rather than names. Each
 * @SerializedName ties one key to a field. Only these ten keys are mapped, and any other key in
 * the JSON is ignored.
 */
package com.zq.forcefreeapp.page.skip.bean;

import com.google.gson.annotations.SerializedName;

// Values keyed by numeric field ids in the JSON.
public class SkipInfoBean {
    /**
     * If a key is missing from the JSON, its int field keeps the default 0 and a String field
     * stays null. A non-numeric value under an int key makes Gson fail the whole parse.
     */
    @SerializedName("13")
    private int item13;
    @SerializedName("14")
    private int item14;
    @SerializedName("15")
    private int item15;
    /**
     * Only keys "16" and "3" are read as text; every other mapped key must hold a number.
     */
    @SerializedName("16")
    private String text16;
    @SerializedName("3")
    private String text3;
    @SerializedName("4")
    private int item4;
    @SerializedName("5")
    private int item5;
    @SerializedName("7")
    private int item7;
    @SerializedName("8")
    private int item8;
    @SerializedName("9")
    private int item9;

    public String getText16() {
        return text16;
    }

    public void setText16(String text16) {
        this.text16 = text16;
    }

    public int getItem14() {
        return item14;
    }

    public void setItem14(int item14) {
        this.item14 = item14;
    }

    public int getItem15() {
        return item15;
    }

    public void setItem15(int item15) {
        this.item15 = item15;
    }

    public int getItem8() {
        return item8;
    }

    public void setItem8(int item8) {
        this.item8 = item8;
    }

    public int getItem9() {
        return item9;
    }

    public void setItem9(int item9) {
        this.item9 = item9;
    }

    public int getItem13() {
        return item13;
    }

    public void setItem13(int item13) {
        this.item13 = item13;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int getItem4() {
        return item4;
    }

    public void setItem4(int item4) {
        this.item4 = item4;
    }

    public int getItem5() {
        return item5;
    }

    public void setItem5(int item5) {
        this.item5 = item5;
    }

    public int getItem7() {
        return item7;
    }

    public void setItem7(int item7) {
        this.item7 = item7;
    }
}
