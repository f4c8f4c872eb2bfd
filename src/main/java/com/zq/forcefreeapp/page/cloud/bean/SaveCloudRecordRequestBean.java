/*
 * A plain request body for CloudModel.saveCloudRecord, made of one field, a getter and a setter
 * for each value, and no checks. Every field except impedance is a boxed type, so it stays null
 * until set, which lets a caller leave values out. The Byte fields hold only -128 to 127 and the
 * Short fields -32768 to 32767, so callers must narrow larger values themselves.
 */
package com.zq.forcefreeapp.page.cloud.bean;

public class SaveCloudRecordRequestBean {

    /**
     * A primitive long, so an unset impedance is 0, never null.
     */
    private long impedance;
    private Short bfr;
    private Short bmc;
    private Double bmi;
    private Short bmr;
    private Short bpr;
    private Short bwr;
    private Short sbw;
    /**
     * Null until set; presumably left empty when creating a new record.
     */
    private Integer id;
    /**
     * Narrowing an int such as 130 to byte wraps it to -126, so range checks belong before
     * setPhyAge and setScore.
     */
    private Byte phyAge;
    private Byte score;
    private Short slm;
    private Short vfr;
    /**
     * Doubles keep fractions, unlike the Short measurement fields.
     */
    private Double weight;
    private Double weightB;

    public long getImpedance() {
        return impedance;
    }

    public void setImpedance(long impedance) {
        this.impedance = impedance;
    }

    public Short getBfr() {
        return bfr;
    }

    public void setBfr(Short bfr) {
        this.bfr = bfr;
    }

    public Short getBmc() {
        return bmc;
    }

    public void setBmc(Short bmc) {
        this.bmc = bmc;
    }

    public Double getBmi() {
        return bmi;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }

    public Short getBmr() {
        return bmr;
    }

    public void setBmr(Short bmr) {
        this.bmr = bmr;
    }

    public Short getBpr() {
        return bpr;
    }

    public void setBpr(Short bpr) {
        this.bpr = bpr;
    }

    public Short getBwr() {
        return bwr;
    }

    public void setBwr(Short bwr) {
        this.bwr = bwr;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Byte getPhyAge() {
        return phyAge;
    }

    public void setPhyAge(Byte phyAge) {
        this.phyAge = phyAge;
    }

    public Short getSbw() {
        return sbw;
    }

    public void setSbw(Short sbw) {
        this.sbw = sbw;
    }

    public Byte getScore() {
        return score;
    }

    public void setScore(Byte score) {
        this.score = score;
    }

    public Short getSlm() {
        return slm;
    }

    public void setSlm(Short slm) {
        this.slm = slm;
    }

    public Short getVfr() {
        return vfr;
    }

    public void setVfr(Short vfr) {
        this.vfr = vfr;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getWeightB() {
        return weightB;
    }

    public void setWeightB(Double weightB) {
        this.weightB = weightB;
    }
}
