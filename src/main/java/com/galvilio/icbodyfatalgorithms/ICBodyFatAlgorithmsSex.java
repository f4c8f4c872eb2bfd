/*
 * Maps the two sexes to the integer codes 1 and 2, with a reverse lookup.
 */
package com.galvilio.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsSex {

    Male(1), Female(2);

    private final int value;

    ICBodyFatAlgorithmsSex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 2 yields Male, including 0, 1 and negatives.
     */
    public static ICBodyFatAlgorithmsSex valueOf(int value) {
        switch (value) {
            case 2:
                return Female;
            default:
                return Male;
        }
    }
}
