/*
 * The weight in kg is multiplied by 1000 as a double, so any rounding already in the float input
 * carries through.
 */
package com.norveto.ppscalelibrary.BleManager.util;

import com.norveto.ppscale.business.device.PPUnitType;

/**
 * Converts a kitchen-scale weight into the unit the scale shows: g, lb:oz, oz or ml (water, 1 g
 * per ml); any other unit gives grams.
 */
public class Energy {

    /**
     * The international avoirdupois ounce in grams.
     */
    public static final double GRAMS_PER_OUNCE = 28.349523125;

    public static EnergyUnit toG(float kg, PPUnitType unitType) {
        double grams = kg * 1000.0;
        // Example: 0.5 kg is 500 / 28.3495 ≈ 17.64 oz, which EnergyUnitLbOz shows as 1:1.6.
        if (unitType == PPUnitType.Unit_LB_OZ) return new EnergyUnitLbOz(grams / GRAMS_PER_OUNCE);
        if (unitType == PPUnitType.Unit_OZ) return new EnergyUnit(grams / GRAMS_PER_OUNCE, "oz", 1);
        if (unitType == PPUnitType.Unit_ML) return new EnergyUnit(grams, "ml", 0);
        return new EnergyUnit(grams, "g", 0);
    }
}
