/*
 * The hook sets only ppBMI, so every other body figure stays at zero. The count methods that use
 * fat, muscle or bone therefore work from zeros.
 */
package com.norveto.ppscale.vo;

import com.norveto.ppscale.business.device.PPUnitType;

/**
 * A locked reading as the app gets it: the weight in kg and the unit the scale shows, with the
 * BMI for the user.
 */
public class PPBodyFatModel extends PPBodyBaseModel {

    public PPBodyFatModel(double weightKg, int impedance, String mac, PPUserModel userModel, String connName, PPUnitType unit) {
        super(weightKg, impedance, mac, userModel, connName, unit);
    }

    @Override
    protected void getBodyfatParameters() {
        ppBMI = countLfBmi(getPpWeightKg(), getPpHeightCm());
    }
}
