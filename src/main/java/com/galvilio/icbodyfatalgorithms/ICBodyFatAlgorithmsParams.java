/*
 * Plain input holder for calc; only weight, height, age, sex, algType and imp1 affect its result,
 * and a non-positive imp1 leaves everything but BMI at 0.
 */
package com.galvilio.icbodyfatalgorithms;

import java.util.List;

/**
 * Inputs of ICBodyFatAlgorithms.calc: weight in kg, height in cm, age in years and the
 * impedances in ohm (imp1 whole body; imps the per-segment list of an 8-electrode scale).
 */
public class ICBodyFatAlgorithmsParams {
    public double weight;
    public int height;
    public int age;
    public ICBodyFatAlgorithmsSex sex;
    public ICBodyFatAlgorithmsType algType;
    public ICBodyFatAlgorithmsPeopleType peopleType;
    public double imp1;
    public double imp2;
    public double imp3;
    public double imp4;
    public double imp5;
    public List imps;
}
