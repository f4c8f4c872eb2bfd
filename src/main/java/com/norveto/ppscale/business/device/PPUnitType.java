/*
 * Each unit carries its wire code. getType reads the code, and valueOfType finds the unit by
 * scanning values() in order.
 */
package com.norveto.ppscale.business.device;

/**
 * Weight units with the codes the scales send: 0 kg; kitchen scales 4 g, 5 lb:oz, 6 oz, 7 ml.
 */
public enum PPUnitType {
    Unit_KG(0),
    Unit_G(4),
    Unit_LB_OZ(5),
    Unit_OZ(6),
    Unit_ML(7);

    private final int type;

    PPUnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The unit for a code; an unknown code gives null.
     */
    public static PPUnitType valueOfType(int type) {
        // Codes 1 to 3, negative codes and any code above 7 match no unit and give null, so
        // callers must handle null.
        for (PPUnitType unit : values()) {
            if (unit.type == type) return unit;
        }
        return null;
    }
}
