/*
 * Maps the body-fat algorithm manager interface onto two calculators. Each single-metric getter
 * forwards to the static ICAlgorithmManager, while reCalcBodyFatWithWeightData runs the full
 * ICBodyFatAlgorithms calculation and writes every result back into the given weight record. Sex
 * and people type are passed as enum ordinals and the algorithm type as its getValue code, so the
 * order of constants in the ICConstant enums decides what the calculators receive. One lazily
 * created instance is handed out by shared until deInit clears it.
 */
package cn.galvilio.icdevicemanager.manager.algorithms;

import cn.galvilio.icdevicemanager.ICBodyFatAlgorithmsManager;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightExtData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsParams;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsPeopleType;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsResult;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

public class ICBodyFatAlgorithmsImpl implements ICBodyFatAlgorithmsManager {

    /**
     * The instance is created on first call under ___lock; deInit only nulls the field, so a later
     * call makes a new instance.
     */
    public static ICBodyFatAlgorithmsImpl shared() {
        synchronized (___lock) {
            if (____gsMgr == null) {
                ____gsMgr = new ICBodyFatAlgorithmsImpl();
            }
        }
        return ____gsMgr;
    }

    public  static void deInit(){
        ____gsMgr = null;
    }


    private static ICBodyFatAlgorithmsImpl ____gsMgr;
    /**
     * Autoboxing 1 takes the cached Integer, so this is the same object as ICThreadManager's
     * ___lock and both classes' synchronized blocks share one monitor.
     */
    private final static Integer ___lock = 1;
    @Override
    public double getBMI(double weight_kg, Integer height_cm, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        // BMI uses only weight, height and the two type codes, with no impedance.
        return ICAlgorithmManager.getBMI(weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getBodyFatPercent(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        // The argument order differs from this method's: impedance comes first, 0.0 fills the
        // second impedance slot, then sex ordinal, age, weight and height; the getters below use
        // the same order.
        return ICAlgorithmManager.getBodyFatPercent(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getSubcutaneousFatPercent(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type , ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getSubcutaneousFatPercent(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getVisceralFat(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getVisceralFat(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getMusclePercent(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getMusclePercent(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public Integer getBMR(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBMR(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getBoneMass(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type , ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getBoneMass(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getMoisturePercent(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getMoisturePercent(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public Integer getPhysicalAge(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getPhysicalAge(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getProtein(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getProtein(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public double getSkeletalMuscle(double weight_kg, Integer height_cm,  Integer age,  double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType) {
        return ICAlgorithmManager.getSkeletalMuscle(imp, 0.0, sex.ordinal(), age, weight_kg, height_cm, bfa_type.getValue(), peopleType.ordinal());
    }

    @Override
    public ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo profile) {
        // Either input being null returns null without running the calculation.
        if (data == null || profile == null)
            return null;
        // Weight is narrowed to float for the params and reused in the target-mass sums below.
        float weightKg = (float) data.weight_kg;
        int height = profile.height;
        int age = profile.age;
        ICConstant.ICSexType sex = profile.sex;

        ICConstant.ICBFAType bfa_type = profile.bfaType;
        ICConstant.ICPeopleType peopleType = profile.peopleType;

        ICBodyFatAlgorithmsParams params = new ICBodyFatAlgorithmsParams();
        params.weight = weightKg;
        params.height = height;
        // valueOf is given the ordinal, so the i-th ICSexType constant maps to the library value
        // for i; people type is mapped the same way.
        params.sex = ICBodyFatAlgorithmsSex.valueOf(sex.ordinal());
        params.age = age;
        // The algorithm type is taken from the weight record's bfa_type.
        params.algType =ICBodyFatAlgorithmsType.valueOf(data.bfa_type.getValue());
        params.peopleType = ICBodyFatAlgorithmsPeopleType.valueOf(peopleType.ordinal());

        params.imp1 = data.imp;
        params.imp2 = data.imp2;
        params.imp3 = data.imp3;
        params.imp4 = data.imp4;
        params.imp5 = data.imp5;
        // Each impedance field is copied as it is, with no check for zero values.
        params.imps = data.impendences;
        ICBodyFatAlgorithmsResult result = ICBodyFatAlgorithms.calc(params);

        // Results overwrite fields of the caller's object, which is also the return value, so the
        // caller's record changes even if the return is ignored.
        data.bmi = result.bmi;
        data.bodyFatPercent = result.bfr;
        data.subcutaneousFatPercent = result.subcutfat;
        data.visceralFat = result.vfal;
        data.musclePercent = result.muscle;
        data.bmr = result.bmr;
        data.boneMass = result.bone;
        data.moisturePercent = result.water;
        data.physicalAge = result.age;
        data.proteinPercent = result.protein;
        data.smPercent = result.sm;
        data.bodyScore = result.bodyScore;
        data.bodyType = result.bodyType;
        data.targetWeight = result.weightTarget;
        // Each target adds the control amount to the current mass derived from the percentage: sm
        // 40 at 60 kg gives 24 kg, so a control of 2 gives a target of 26 kg; the body-fat target
        // works the same way with bfr.
        data.targetSMMMass = result.muscleMassControl + result.sm / 100.0 * weightKg;
        data.targetBodyfatMass =result.bodyfatMassControl +result.bfr / 100.0 * weightKg;
        // Per-segment values are filled only when electrode is 8, and then a new ICWeightExtData
        // replaces any earlier one; otherwise extData is left as it was.
        if (data.electrode == 8) {
            data.extData = new ICWeightExtData();
            data.extData.left_arm = result.leftArmBodyfatPercentage;
            data.extData.right_arm = result.rightArmBodyfatPercentage;
            data.extData.left_leg = result.leftLegBodyfatPercentage;
            data.extData.right_leg = result.rightLegBodyfatPercentage;
            // The all_body fields take the trunk results, here and in the mass and muscle groups
            // below.
            data.extData.all_body = result.trunkBodyfatPercentage;

            data.extData.left_arm_kg = result.leftArmBodyfatMass;
            data.extData.right_arm_kg = result.rightArmBodyfatMass;
            data.extData.left_leg_kg = result.leftLegBodyfatMass;
            data.extData.right_leg_kg = result.rightLegBodyfatMass;
            data.extData.all_body_kg = result.trunkBodyfatMass;

            data.extData.left_arm_muscle = result.leftArmMuscle;
            data.extData.right_arm_muscle = result.rightArmMuscle;
            data.extData.left_leg_muscle = result.leftLegMuscle;
            data.extData.right_leg_muscle = result.rightLegMuscle;
            data.extData.all_body_muscle = result.trunkMuscle;

            data.extData.left_arm_muscle_kg = result.leftArmMuscleMass;
            data.extData.right_arm_muscle_kg = result.rightArmMuscleMass;
            data.extData.left_leg_muscle_kg = result.leftLegMuscleMass;
            data.extData.right_leg_muscle_kg = result.rightLegMuscleMass;
            data.extData.all_body_muscle_kg = result.trunkMuscleMass;

        }
        return data;
    }
}
