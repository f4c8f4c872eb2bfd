/*
 * Checks the body-fat manager reached through ICDeviceManager.shared(). It takes a weight record
 * and a user profile and writes its results back into the same ICWeightData fields. One weighing
 * carries an impedance and one does not.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ICBodyFatAlgorithmsTest {

    /** 70 kg, 175 cm, 30 years, male, 500 ohm: fat-free mass 57.3 kg by the Sun equation. */
    @Test
    public void weighingGetsBodyComposition() {
        // The record is made per test, since the manager writes its results into it.
        ICWeightData data = weighing(500);
        ICDeviceManager.shared().getBodyFatAlgorithmsManager().reCalcBodyFatWithWeightData(data, user());
        // 70 / (1.75 × 1.75) = 70 / 3.0625 = 22.857. Because the tolerance is 1e-9, the stored BMI
        // must already be rounded to 22.9.
        assertEquals(22.9, data.bmi, 1e-9);
        // (70 - 57.3) / 70 = 0.1814, so 18.1 percent at one decimal.
        assertEquals(18.1, data.bodyFatPercent, 1e-9);
        assertEquals(1608, data.bmr, 1e-9);
    }

    /** Without an impedance only the BMI is computed. */
    @Test
    public void noImpedanceGivesOnlyBmi() {
        // An impedance of 0 stands for "none measured".
        ICWeightData data = weighing(0);
        ICDeviceManager.shared().getBodyFatAlgorithmsManager().reCalcBodyFatWithWeightData(data, user());
        assertEquals(22.9, data.bmi, 1e-9);
        // Fields that need the impedance stay at 0, which is their default in the fresh record.
        assertEquals(0, data.bodyFatPercent, 1e-9);
        assertEquals(0, data.bmr, 1e-9);
    }

    private static ICWeightData weighing(double imp) {
        ICWeightData data = new ICWeightData();
        data.weight_kg = 70;
        data.imp = imp;
        // bfa_type selects which body-fat algorithm the manager applies.
        data.bfa_type = ICConstant.ICBFAType.ICBFATypeWLA07;
        return data;
    }

    private static ICUserInfo user() {
        ICUserInfo user = new ICUserInfo();
        user.height = 175;
        user.age = 30;
        user.sex = ICConstant.ICSexType.ICSexTypeMale;
        return user;
    }
}
