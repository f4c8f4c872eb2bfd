/*
 * The constructor stores the weight, impedance, device fields and a non-null user, then calls
 * getBodyfatParameters. A subclass's own fields are not yet initialised when that hook runs, so
 * the hook can only use this class's state. Height, age and sex come from the user model, so every
 * count method depends on it. The count methods only return values; nothing here calls the
 * setters, so the private target fields hold only what a caller stores.
 */
package com.norveto.ppscale.vo;

import com.norveto.ppscale.business.device.PPUnitType;

/**
 * One reading of a scale with the body figures worked out from it: the subclass fills the
 * algorithm's results in getBodyfatParameters, called by this constructor; the count methods
 * derive the targets from them. Shares are fractions (0.2 is 20%).
 */
public abstract class PPBodyBaseModel {

    /**
     * The public result fields start at zero and stay there unless the subclass's hook sets them.
     */
    public int impedance;
    public double ppBMI;
    public int ppBMR;
    public int ppBodyAge;
    public int ppBodyScore;
    public double ppBodyfatKg;
    public double ppBodyfatPercentage;
    public double ppBoneKg;
    public double ppMuscleKg;
    public double ppMusclePercentage;
    public double ppProteinPercentage;
    public int ppVFAL;
    public double ppWaterPercentage;

    private final double ppWeightKg;
    private final String deviceMac;
    private final String connName;
    private final PPUnitType unit;
    private final PPUserModel userModel;
    private double ppBodystandard;
    private double ppLoseFatWeightKg;
    private double ppControlWeightKg;
    private double ppFatControlKg;
    private double ppBonePercentage;
    private double ppBodyMuscleControlKg;
    private double ppVFPercentage;
    private int ppBodyHealth;
    private int ppFatGrade;
    private int ppBodyHealthGrade;

    /**
     * A null user stands for the default user of PPUserModel.Builder.
     */
    public PPBodyBaseModel(double weightKg, int impedance, String mac, PPUserModel userModel, String connName, PPUnitType unit) {
        this.ppWeightKg = weightKg;
        this.impedance = impedance;
        this.deviceMac = mac;
        this.userModel = userModel == null ? new PPUserModel.Builder().build() : userModel;
        this.connName = connName;
        this.unit = unit;
        // Called last, so the hook sees every field above; it runs before any subclass constructor
        // body.
        getBodyfatParameters();
    }

    protected abstract void getBodyfatParameters();

    public double getPpWeightKg() {
        return ppWeightKg;
    }

    public PPUnitType getUnit() {
        return unit;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getConnName() {
        return connName;
    }

    public double getPpHeightCm() {
        return userModel.userHeight;
    }

    public int getPpAge() {
        return userModel.age;
    }

    public PPUserSex getPpSex() {
        return userModel.sex;
    }

    public double countLfBmi(double weightKg, double heightCm) {
        // A zero or negative height gives 0 instead of dividing by zero. Example: 70 kg at 175 cm
        // is 70 / 3.0625 = 22.857, which rounds to 22.9.
        if (heightCm <= 0) return 0;
        double m = heightCm / 100.0;
        return Math.round(weightKg / (m * m) * 10) / 10.0;
    }

    private double standardFat() {
        // The standard fat share is 15% for males and 22% for everyone else, null sex included.
        return getPpSex() == PPUserSex.PPUserSexMale ? 0.15 : 0.22;
    }

    /**
     * Weight at BMI 22.
     */
    public double countStandWeightKg() {
        // Example: 175 cm gives 22 × 3.0625 = 67.375 kg. A height of zero gives 0.
        double m = getPpHeightCm() / 100.0;
        return 22 * m * m;
    }

    public double countLoseFatWeightKg() {
        // Fat above the standard, never negative. Example: a male of 80 kg with 16 kg of fat gives
        // 16 − 12 = 4 kg.
        return Math.max(0, ppBodyfatKg - ppWeightKg * standardFat());
    }

    /**
     * Positive: to gain; negative: to lose.
     */
    public double countControlWeightKg() {
        // Example: 175 cm and 70 kg give 67.375 − 70 = −2.625, so about 2.6 kg to lose.
        return countStandWeightKg() - ppWeightKg;
    }

    public double countFatControlKg() {
        // Not clamped: the result is positive when fat is below the standard and negative when
        // above it.
        return ppWeightKg * standardFat() - ppBodyfatKg;
    }

    public double countBonePercentage() {
        // A zero weight gives 0 instead of NaN.
        return ppWeightKg > 0 ? ppBoneKg / ppWeightKg : 0;
    }

    public double countBodyMuscleControlKg() {
        // The muscle target is 90% of the lean mass at standard weight. Example: a male at 175 cm
        // gets 67.375 × 0.85 × 0.9 ≈ 51.5 kg, so 48 kg of muscle gives 3.5. The result is never
        // negative.
        return Math.max(0, countStandWeightKg() * (1 - standardFat()) * 0.9 - ppMuscleKg);
    }

    /**
     * Visceral fat level on its scale of 1 to 59.
     */
    public double countVFPercentage() {
        // Not clamped: level 59 gives 1.0 and level 0 gives 0.
        return ppVFAL / 59.0;
    }

    /**
     * By BMI: 1 underweight, 2 normal, 3 overweight, 4 obese.
     */
    public int countBodyHealth() {
        // Each bound is lower-inclusive, so BMI 24.0 gives 3 and 18.5 gives 2. BMI is 0 when the
        // height is not positive, and that lands in 1.
        if (ppBMI < 18.5) return 1;
        if (ppBMI < 24) return 2;
        if (ppBMI < 28) return 3;
        return 4;
    }

    /**
     * By fat share against the standard: 1 low, 2 standard, 3 high, 4 very high.
     */
    public int countFatGrade() {
        // ppBodyfatPercentage must be a fraction, like standardFat. Example: a female at 0.30
        // gives 0.30 − 0.22 = 0.08, which is grade 3.
        double d = ppBodyfatPercentage - standardFat();
        if (d < -0.05) return 1;
        if (d <= 0.05) return 2;
        if (d <= 0.1) return 3;
        return 4;
    }

    /**
     * By body score: 1 from 90, 2 from 80, 3 from 70, else 4.
     */
    public int countBodyHealthGrade() {
        if (ppBodyScore >= 90) return 1;
        if (ppBodyScore >= 80) return 2;
        if (ppBodyScore >= 70) return 3;
        return 4;
    }

    public void setPpBodystandard(double ppBodystandard) {
        this.ppBodystandard = ppBodystandard;
    }

    public void setPpLoseFatWeightKg(double ppLoseFatWeightKg) {
        this.ppLoseFatWeightKg = ppLoseFatWeightKg;
    }

    public void setPpControlWeightKg(double ppControlWeightKg) {
        this.ppControlWeightKg = ppControlWeightKg;
    }

    public void setPpFatControlKg(double ppFatControlKg) {
        this.ppFatControlKg = ppFatControlKg;
    }

    public void setPpBonePercentage(double ppBonePercentage) {
        this.ppBonePercentage = ppBonePercentage;
    }

    public void setPpBodyMuscleControlKg(double ppBodyMuscleControlKg) {
        this.ppBodyMuscleControlKg = ppBodyMuscleControlKg;
    }

    public void setPpVFPercentage(double ppVFPercentage) {
        this.ppVFPercentage = ppVFPercentage;
    }

    public void setPpBodyHealth(int ppBodyHealth) {
        this.ppBodyHealth = ppBodyHealth;
    }

    public void setPpFatGrade(int ppFatGrade) {
        this.ppFatGrade = ppFatGrade;
    }

    public void setPpBodyHealthGrade(int ppBodyHealthGrade) {
        this.ppBodyHealthGrade = ppBodyHealthGrade;
    }
}
