/*
 * Maps the numeric algorithm codes to the two supported types and back again.
 */
package com.galvilio.icbodyfatalgorithms;

/**
 * Algorithm codes, the same as ICConstant.ICBFAType's. WLA10 is the 8-electrode measurement.
 */
public enum ICBodyFatAlgorithmsType {

    ICBodyFatAlgorithmsTypeWLA07(7), ICBodyFatAlgorithmsTypeWLA10(10);

    /**
     * The code getValue returns; valueOf(int) maps it back, so 10 and 7 round-trip.
     */
    private final int value;

    ICBodyFatAlgorithmsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Any other code gives WLA07. */
    public static ICBodyFatAlgorithmsType valueOf(int value) {
        return value == 10 ? ICBodyFatAlgorithmsTypeWLA10 : ICBodyFatAlgorithmsTypeWLA07;
    }
}
