/*
 * Drives SicBiaAlgJCLinker's native calculation through one helper that scales the inputs. The
 * tests check the fixed outputs of one weighing, which way each figure moves when one input
 * changes, the error flag of each input out of range, and the settable impedance limits.
 */
package com.app.sicbiaalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The body-composition rules as the cloud scale screens call them: sex 1/0, age and height times 10,
 * weight times 100, impedance in ohm. Run in Robolectric's sandbox as the screens' tests are: a JVM
 * loads the native library into one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class SicBiaAlgJCLinkerTest {

    /**
     * Inputs are scaled to whole numbers: age 30 becomes 300, height 175 becomes 1750, and 70.5 kg
     * becomes 7050. The weight must fit a short, so at most 327.67 kg.
     */
    private static SicBiaAlgOutInfJClass run(int sex, int age, int heightCm, double weightKg, int impedance) {
        SicBiaAlgInInfJClass in = new SicBiaAlgInInfJClass();
        in.setSex((byte) sex);
        in.setAge((short) (age * 10));
        in.setHeight((short) (heightCm * 10));
        // Math.round avoids truncating a product like 0.29 × 100 = 28.999999999999996 down to 28.
        in.setWeight((short) Math.round(weightKg * 100));
        in.setImpedance(impedance);
        return SicBiaAlgJCLinker.SicBiaAlgJCLink(in);
    }

    @Test
    public void aWeighingGivesTheBodyCompositionInTheAppsScale() {
        SicBiaAlgOutInfJClass out = run(1, 30, 175, 70.5, 500);
        assertEquals(0, out.getErrFlag());
        // 70.5 / 1.75² = 70.5 / 3.0625 = 23.02, returned in hundredths as 2302.
        assertEquals(2302, out.getBMI());
        assertEquals(1849, out.getBFR());
        assertEquals(1611, out.getBMR());
        assertEquals(6738, out.getSBW());
        assertEquals(5, out.getBmi_l());
        assertEquals(5, out.getBfr_l());
        assertEquals(5, out.getBodyType());
        // BWR is checked only to lie within a range, not for an exact value.
        assertTrue(out.getBWR() > 5000 && out.getBWR() < 7000);
    }

    @Test
    public void figuresMoveWithImpedanceWeightAndSex() {
        // The same person at two impedances shows which way each figure moves.
        SicBiaAlgOutInfJClass at500 = run(1, 30, 175, 70.5, 500);
        SicBiaAlgOutInfJClass at480 = run(1, 30, 175, 70.5, 480);
        assertTrue(at480.getBFR() < at500.getBFR());
        assertTrue(at480.getSLM() > at500.getSLM());
        assertTrue(at480.getBWR() > at500.getBWR());
        assertTrue(at480.getBMR() > at500.getBMR());
        // BMI does not use the impedance, so it stays the same.
        assertEquals(at500.getBMI(), at480.getBMI());
        SicBiaAlgOutInfJClass heavy = run(1, 30, 175, 100, 500);
        assertTrue(heavy.getBFR() > at500.getBFR());
        // 100 / 3.0625 = 32.65 BMI puts the heavy case in level 7, against level 5 for the first
        // weighing.
        assertEquals(7, heavy.getBmi_l());
        assertTrue(heavy.getVFR() > at500.getVFR());
        assertTrue(heavy.getSCORE() < at500.getSCORE());
        // Sex 0 is passed for a woman; every other input stays the same.
        SicBiaAlgOutInfJClass woman = run(0, 30, 175, 70.5, 500);
        assertTrue(woman.getBFR() > at500.getBFR());
    }

    @Test
    public void inputsOutOfRangeAreFlaggedAndAnImpedanceErrorStillGivesTheBmi() {
        // Each out-of-range input is reported by its own flag number, not by a shared one.
        assertEquals(2, run(1, 5, 175, 70.5, 500).getErrFlag());
        assertEquals(3, run(1, 100, 175, 70.5, 500).getErrFlag());
        assertEquals(5, run(1, 30, 230, 70.5, 500).getErrFlag());
        assertEquals(7, run(1, 30, 175, 250, 500).getErrFlag());
        assertEquals(11, run(2, 30, 175, 70.5, 500).getErrFlag());
        // Height 180, weight 40 and impedance 200 together give flag 10.
        assertEquals(10, run(1, 30, 180, 40, 200).getErrFlag());
        // Impedance 0 gives flag 8, but the BMI is still computed while BFR stays 0, so a caller
        // can show the BMI alone.
        SicBiaAlgOutInfJClass noImpedance = run(1, 30, 175, 70.5, 0);
        assertEquals(8, noImpedance.getErrFlag());
        assertEquals(2302, noImpedance.getBMI());
        assertEquals(0, noImpedance.getBFR());
        assertEquals(9, run(1, 30, 175, 70.5, 1600).getErrFlag());
    }

    @Test
    public void theImpedanceLimitsCanBeWidened() {
        // The pair 100, 200 returns 1; the pair 1700, 200 returns 0, and afterwards 1600 ohm
        // passes with flag 0.
        assertEquals(1, SicBiaAlgJCLinker.SicSetBiaAlgImpedanceLimit((short) 100, (short) 200));
        assertEquals(0, SicBiaAlgJCLinker.SicSetBiaAlgImpedanceLimit((short) 1700, (short) 200));
        try {
            assertEquals(0, run(0, 30, 160, 50, 1600).getErrFlag());
        } finally {
            SicBiaAlgJCLinker.SicSetBiaAlgImpedanceLimit((short) 1500, (short) 200);
        }
    }
}
