/*
 * Turns one weighing into a full body-composition result: calc fills an ICBodyFatAlgorithmsResult
 * in a single pass. It first sets BMI and the target weight, then, only when weight, height and
 * impedance are all positive, the masses and the scores built from them, and for WLA10 the five
 * body segments. Each get method wraps its arguments into params, runs the whole calc and keeps
 * one field, so reading several values is cheaper through calc directly. No state is kept between
 * calls.
 */
package com.galvilio.icbodyfatalgorithms;

/**
 * Body composition from weight (kg), height (cm), age, sex and the whole-body impedance (ohm),
 * with published bioimpedance equations:
 * <ul>
 *   <li>fat-free mass: Sun et al. 2003 (NHANES III), from height²/R, weight and R;</li>
 *   <li>total body water: Kushner and Schoeller 1986;</li>
 *   <li>skeletal muscle mass: Janssen et al. 2000;</li>
 *   <li>BMR: Katch-McArdle from the fat-free mass; the physical age compares it with the
 *   Mifflin-St Jeor BMR of the real age (5 kcal a year).</li>
 * </ul>
 * Bone mineral is taken as 5 % of the fat-free mass, protein as the fat-free mass less water and
 * bone, visceral fat as a tenth of the fat, its level as an index of the fat above the healthy
 * percentage and of age. The ideal is 15 % fat for men, 25 % for women, and BMI 22. The segments
 * of an 8-electrode measurement (WLA10) share the whole-body masses in adult proportions. The
 * people type does not change the equations. Without an impedance only the BMI is given.
 */
public class ICBodyFatAlgorithms {

    /**
     * Worked example, male, 70 kg, 175 cm, age 30, 500 ohm: height²/R = 61.25, fat-free mass 57.33
     * kg, fat 12.67 kg, body fat 18.1 %, water 60.9 %, skeletal muscle 44.8 %, muscle 77.8 %,
     * protein 16.9 %, bone 2.9 kg, BMR 1608, physical age 38, BMI 22.9, target 67.4 kg, visceral
     * level 5, score 94, body type 5.
     */
    public static ICBodyFatAlgorithmsResult calc(ICBodyFatAlgorithmsParams params) {
        ICBodyFatAlgorithmsResult r = new ICBodyFatAlgorithmsResult();
        double w = params.weight;
        double h = params.height;
        int age = params.age;
        // Any sex other than Female, null included, takes the male coefficients.
        boolean male = params.sex != ICBodyFatAlgorithmsSex.Female;
        double imp = params.imp1;
        r.bmi = bmi(w, params.height);
        // Set before the input check, so a result without impedance still has BMI and the weight
        // for BMI 22: 175 cm gives 22 × 3.0625 = 67.375, rounded to 67.4 kg.
        r.weightTarget = round1(22 * h * h / 10000);
        // Zero or negative weight, height or impedance ends here with every other field left at 0;
        // the check also keeps the divisions by weight and impedance below away from zero.
        if (w <= 0 || h <= 0 || imp <= 0) {
            return r;
        }
        // Height squared over impedance, the index the three regressions share; 175 cm and 500 ohm
        // give 61.25.
        double hr = h * h / imp;
        double ffm = male ? -10.68 + 0.65 * hr + 0.26 * w + 0.02 * imp
                : -9.53 + 0.69 * hr + 0.17 * w + 0.02 * imp;
        // Keeps fat-free mass between 20 % of weight and the whole weight, so body fat stays
        // within 0–80 % even for very low impedances.
        ffm = Math.max(0.2 * w, Math.min(w, ffm));
        double fat = w - ffm;
        double tbw = male ? 0.396 * hr + 0.143 * w + 8.399 : 0.382 * hr + 0.105 * w + 8.315;
        // Capping water at 85 % of fat-free mass, with bone at 5 %, leaves protein at least 10 %
        // of it; in the example 42.66 kg is under the 48.73 kg cap.
        tbw = Math.min(tbw, 0.85 * ffm);
        // Floored at 0, so a high age cannot make skeletal muscle negative.
        double smm = Math.max(0, 0.401 * hr + (male ? 3.825 : 0) - 0.071 * age + 5.102);
        double bone = 0.05 * ffm;
        double ideal = male ? 15 : 25;
        double idealSm = male ? 40 : 30;

        // Percentages come from unrounded masses, but the scores below use the rounded r.bfr and
        // r.bmi.
        r.bfr = round1(fat / w * 100);
        r.subcutfat = round1(r.bfr * 0.9);
        // Rises one level per 2 points of fat over the ideal and one per decade of age, clamped to
        // 1–30. Example: (18.1 − 15) / 2 + 3.0 = 4.55 rounds to 5. Math.round yields a long that
        // widens into the double field.
        r.vfal = Math.max(1, Math.min(30, Math.round((r.bfr - ideal) / 2 + age / 10.0)));
        r.water = round1(tbw / w * 100);
        r.bone = round1(bone);
        r.muscle = round1((ffm - bone) / w * 100);
        r.protein = round1(Math.max(0, ffm - tbw - bone) / w * 100);
        r.sm = round1(smm / w * 100);
        r.bmr = (int) Math.round(370 + 21.6 * ffm);
        double expected = 10 * w + 6.25 * h - 5 * age + (male ? 5 : -161);
        // Each 5 kcal by which the measured BMR falls short of the expected one adds a year.
        // Example: expected 1648.75, measured 1608, so 30 + 8.15 rounds to 38, clamped to 1–100.
        r.age = (int) Math.max(1, Math.min(100, Math.round(age + (expected - r.bmr) / 5)));
        // Loses 1.5 points per point of fat off the ideal and per BMI unit off 22, in either
        // direction, with a floor of 50: 100 − 4.65 − 1.35 = 94.
        r.bodyScore = (int) Math.max(50, Math.min(100, Math.round(100 - 1.5 * Math.abs(r.bfr - ideal) - 1.5 * Math.abs(r.bmi - 22))));
        // Level 0 is low, 1 is within 5 points of the ideal and 2 is high; the ±5 bounds
        // themselves count as normal.
        int fatLevel = r.bfr < ideal - 5 ? 0 : r.bfr > ideal + 5 ? 2 : 1;
        int muscleLevel = r.sm < idealSm - 5 ? 0 : r.sm > idealSm + 5 ? 2 : 1;
        // Combines the two levels into 1–9, with the fat level choosing the row of three: normal
        // fat and normal muscle give 1 × 3 + 1 + 1 = 5.
        r.bodyType = fatLevel * 3 + muscleLevel + 1;
        // Fat to lose (negative) or room to gain (positive) to reach ideal fat at the target
        // weight: 67.4 × 0.15 − 12.67 = −2.6 kg.
        r.bodyfatMassControl = round1(r.weightTarget * ideal / 100 - fat);
        // Only a shortfall is reported; more muscle than the ideal gives 0, as in the example (28
        // kg ideal, 31.4 kg measured).
        r.muscleMassControl = round1(Math.max(0, idealSm / 100 * w - smm));

        // For any other type, null included, the segment fields stay 0.
        if (params.algType == ICBodyFatAlgorithmsType.ICBodyFatAlgorithmsTypeWLA10) {
            double lean = ffm - bone;
            // The shares sum to 1 over two arms, two legs and trunk, for lean (2 × 0.055 + 2 ×
            // 0.18 + 0.53) and for fat (2 × 0.06 + 2 × 0.16 + 0.56). Segment masses therefore add
            // up to the whole-body ones, bone left out, and left always equals right.
            double armLean = 0.055 * lean, legLean = 0.18 * lean, trunkLean = 0.53 * lean;
            double armFat = 0.06 * fat, legFat = 0.16 * fat, trunkFat = 0.56 * fat;
            r.leftArmMuscleMass = r.rightArmMuscleMass = round1(armLean);
            r.leftLegMuscleMass = r.rightLegMuscleMass = round1(legLean);
            r.trunkMuscleMass = round1(trunkLean);
            r.leftArmMuscle = r.rightArmMuscle = round1(armLean / w * 100);
            r.leftLegMuscle = r.rightLegMuscle = round1(legLean / w * 100);
            r.trunkMuscle = round1(trunkLean / w * 100);
            r.leftArmBodyfatMass = r.rightArmBodyfatMass = round1(armFat);
            r.leftLegBodyfatMass = r.rightLegBodyfatMass = round1(legFat);
            r.trunkBodyfatMass = round1(trunkFat);
            // Fat share of the segment's own fat plus lean mass, without bone, so it differs from
            // the whole-body bfr.
            r.leftArmBodyfatPercentage = r.rightArmBodyfatPercentage = round1(armFat / (armFat + armLean) * 100);
            r.leftLegBodyfatPercentage = r.rightLegBodyfatPercentage = round1(legFat / (legFat + legLean) * 100);
            r.trunkBodyfatPercentage = round1(trunkFat / (trunkFat + trunkLean) * 100);
        }
        return r;
    }

    /**
     * Same BMI as calc gives, with no impedance needed; a null height throws NullPointerException
     * on unboxing.
     */
    public static double getBMI(double weight, Integer height, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return bmi(weight, height);
    }

    /**
     * Each getter builds params, runs the full calc and returns one field; a null height or age
     * throws NullPointerException on unboxing, and a non-positive impedance yields 0.
     */
    public static double getBodyFatPercent(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).bfr;
    }

    public static double getSubcutaneousFatPercent(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).subcutfat;
    }

    public static double getVisceralFat(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).vfal;
    }

    public static double getMusclePercent(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).muscle;
    }

    public static Integer getBMR(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).bmr;
    }

    public static double getBoneMass(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).bone;
    }

    public static double getMoisturePercent(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).water;
    }

    public static Integer getPhysicalAge(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).age;
    }

    public static double getProtein(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).protein;
    }

    public static double getSkeletalMuscle(double weight, Integer height, Integer age, double imp, double imp2, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType peopleType) {
        return calc(weight, height, age, imp, sex, type).sm;
    }

    /**
     * Fills only weight, height, age, whole-body impedance, sex and type; peopleType and the other
     * impedances keep their defaults.
     */
    private static ICBodyFatAlgorithmsResult calc(double weight, Integer height, Integer age, double imp, ICBodyFatAlgorithmsSex sex, ICBodyFatAlgorithmsType type) {
        ICBodyFatAlgorithmsParams params = new ICBodyFatAlgorithmsParams();
        params.weight = weight;
        params.height = height;
        params.age = age;
        params.imp1 = imp;
        params.sex = sex;
        params.algType = type;
        return calc(params);
    }

    private static double bmi(double weight, int height) {
        // Turns height in cm into metres; a height of 0 or less gives 0 instead of dividing by
        // zero. 70 kg at 175 cm gives 22.857, rounded to 22.9.
        return height <= 0 ? 0 : round1(weight / (height / 100.0 * height / 100.0));
    }

    private static double round1(double v) {
        // Rounds to one decimal with halves going up through Math.round: 18.096 → 181 → 18.1, and
        // −25.575 → −26 → −2.6.
        return Math.round(v * 10) / 10.0;
    }
}
