/*
 * Defines two person categories, each with a fixed integer code, and a lookup that turns a code
 * back into a category.
 */
package com.galvilio.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsPeopleType {

    ICBodyFatAlgorithmsPeopleTypeNormal(0),

    ICBodyFatAlgorithmsPeopleTypeSportsMan(1);

    private final int value;

    private ICBodyFatAlgorithmsPeopleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 0 or 1, so callers must check the result.
     */
    public static ICBodyFatAlgorithmsPeopleType valueOf(int value) {
        switch (value) {
            case 0:
                return ICBodyFatAlgorithmsPeopleTypeNormal;
            case 1:
                return ICBodyFatAlgorithmsPeopleTypeSportsMan;
            default:
                return null;
        }
    }
}
