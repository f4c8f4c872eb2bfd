package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Body composition from a weighing, as ICDeviceManager.getBodyFatAlgorithmsManager hands it out.
 */
public interface ICBodyFatAlgorithmsManager {

    double getBMI(double weight_kg, Integer height_cm, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getBodyFatPercent(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getSubcutaneousFatPercent(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getVisceralFat(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getMusclePercent(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    Integer getBMR(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getBoneMass(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getMoisturePercent(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    Integer getPhysicalAge(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getProtein(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    double getSkeletalMuscle(double weight_kg, Integer height_cm, Integer age, double imp, ICConstant.ICSexType sex, ICConstant.ICBFAType bfa_type, ICConstant.ICPeopleType peopleType);

    ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo profile);
}
