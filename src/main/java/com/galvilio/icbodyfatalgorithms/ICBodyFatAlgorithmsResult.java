/*
 * Plain output of calc; every field stays 0 unless calc sets it.
 */
package com.galvilio.icbodyfatalgorithms;

/**
 * Results of ICBodyFatAlgorithms.calc. Percentages of body weight unless named Mass (kg);
 * vfal is a level, bmr kcal per day, age the physical age.
 */
public class ICBodyFatAlgorithmsResult {
    public double bmi;
    public double bfr;
    public double subcutfat;
    /**
     * Holds a whole level from 1 to 30, stored as double.
     */
    public double vfal;
    public double muscle;
    public int bmr;
    public double bone;
    public double water;
    public int age;
    public double protein;
    public double sm;
    /**
     * Ranges from 50 to 100.
     */
    public int bodyScore;
    /**
     * Ranges from 1 to 9: fat level × 3 + muscle level + 1.
     */
    public int bodyType;
    public double weightTarget;
    /**
     * Muscle still to gain, in kg; never negative.
     */
    public double muscleMassControl;
    /**
     * In kg; negative means fat to lose.
     */
    public double bodyfatMassControl;
    /**
     * The segment fields from here on are filled only for WLA10.
     */
    public double leftArmBodyfatPercentage;
    public double rightArmBodyfatPercentage;
    public double leftLegBodyfatPercentage;
    public double rightLegBodyfatPercentage;
    public double trunkBodyfatPercentage;
    public double leftArmBodyfatMass;
    public double rightArmBodyfatMass;
    public double leftLegBodyfatMass;
    public double rightLegBodyfatMass;
    public double trunkBodyfatMass;
    public double leftArmMuscle;
    public double rightArmMuscle;
    public double leftLegMuscle;
    public double rightLegMuscle;
    public double trunkMuscle;
    public double leftArmMuscleMass;
    public double rightArmMuscleMass;
    public double leftLegMuscleMass;
    public double rightLegMuscleMass;
    public double trunkMuscleMass;
}
