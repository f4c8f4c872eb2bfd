package cn.galvilio.icdevicemanager.common;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsPeopleType;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsSex;
import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithmsType;

/**
 * 算法内部实现调用
 */
public class ICAlgorithmManager
{

    private static ICBodyFatAlgorithmsType toBodyFatAlgorithmsType(int index)
    {
        return ICBodyFatAlgorithmsType.valueOf(index);
    }

    private static ICBodyFatAlgorithmsPeopleType toBodyFatAlgorithmsPeopleType(int index)
    {
        return ICBodyFatAlgorithmsPeopleType.valueOf(index);
    }

    /**
     * Maps the plain int codes to the library's enums, then hands the inputs to the library
     * unchanged.
     */
    public static double getBMI(double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);

        return ICBodyFatAlgorithms.getBMI(weight, height, type, peopleType);
    }

    /**
     * Every body-composition wrapper below follows one pattern. It maps sex to the library enum,
     * maps the algorithm and people-type codes, and passes the arguments to the library. The
     * library takes them in the order impedance, age, height, weight, scaleWeight, so the wrappers
     * reorder them.
     */
    public static double getBodyFatPercent(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        // Only sex == 1 counts as male. Every other value, including 0 and 2, is treated as
        // female. A null sex throws NullPointerException when it is unboxed for the comparison.
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getBodyFatPercent(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getSubcutaneousFatPercent(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getSubcutaneousFatPercent(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getMusclePercent(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getMusclePercent(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getVisceralFat(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getVisceralFat(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    /**
     * BMR is returned as an Integer, not a double. Callers must not assume a fractional value.
     */
    public static Integer getBMR(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getBMR(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getBoneMass(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getBoneMass(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getMoisturePercent(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getMoisturePercent(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    /**
     * Physical age is also returned as an Integer. The rest of the mapping is the same as in the
     * other wrappers.
     */
    public static Integer getPhysicalAge(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getPhysicalAge(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getProtein(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getProtein(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }

    public static double getSkeletalMuscle(double weight, double scaleWeight, Integer sex, Integer height, double impedance, Integer age, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getSkeletalMuscle(impedance, age, height, weight, scaleWeight, scaleSex, type, peopleType);
    }
}
