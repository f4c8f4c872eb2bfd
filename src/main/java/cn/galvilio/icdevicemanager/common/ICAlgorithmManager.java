/*
 * Turns raw measurements into body-composition values by forwarding them to the
 * ICBodyFatAlgorithms library. Callers pass plain int codes for the algorithm and the people type,
 * plus an Integer sex flag. The private helpers convert the codes into the library's enums. Each
 * public method converts sex, reorders its arguments and returns the library result unchanged. No
 * state is kept, so the methods can be called in any order.
 */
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

    /**
     * Converts an algorithm code with the library's own valueOf; the library decides which codes
     * are valid and what an unknown one yields.
     */
    private static ICBodyFatAlgorithmsType toBodyFatAlgorithmsType(int index)
    {
        return ICBodyFatAlgorithmsType.valueOf(index);
    }

    /**
     * Same conversion for the people-type code, again defined by the library's valueOf.
     */
    private static ICBodyFatAlgorithmsPeopleType toBodyFatAlgorithmsPeopleType(int index)
    {
        return ICBodyFatAlgorithmsPeopleType.valueOf(index);
    }

    /**
     * BMI needs only weight and height, so unlike the wrappers below it takes no impedance, sex or
     * age; the two codes are still mapped because the library call requires them.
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
     * wrappers take impedance, second impedance, sex, age, weight and height, in the order the
     * workers pass them; the library takes weight, height, age, impedance, second impedance, so
     * the wrappers reorder them.
     */
    public static double getBodyFatPercent(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        // Sex starts as male and switches to female for any value other than 1, so 0, 2 or -1 all
        // count as female; sex is unboxed for this comparison, so it must not be null.
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        // Apart from the enum mapping the codes pass through untouched, so the caller picks the
        // formula; changing either code can change every result below.
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        // Example: getBodyFatPercent(500, 0, 1, 30, 70.0, 175, a, u) calls the library with weight
        // 70.0, height 175, age 30, impedance 500, second impedance 0 and Male.
        return ICBodyFatAlgorithms.getBodyFatPercent(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Subcutaneous fat percentage from the same inputs and mappings as body fat; only the library
     * call differs.
     */
    public static double getSubcutaneousFatPercent(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getSubcutaneousFatPercent(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Muscle percentage via the same pattern; each wrapper repeats the sex rule, so a change to it
     * must be made in every one.
     */
    public static double getMusclePercent(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getMusclePercent(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Visceral fat value from the library, with the same argument order and sex rule.
     */
    public static double getVisceralFat(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getVisceralFat(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Returns the library's Integer result directly, unlike the double-valued wrappers, so callers
     * receive a boxed value.
     */
    public static Integer getBMR(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getBMR(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Bone mass from the library; weight is forwarded as given, so any unit conversion must happen
     * before the call.
     */
    public static double getBoneMass(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getBoneMass(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Moisture percentage from the library, same mapping and argument order.
     */
    public static double getMoisturePercent(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getMoisturePercent(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Like getBMR this returns an Integer rather than a double; the caller's age is one of the
     * inputs passed to the library.
     */
    public static Integer getPhysicalAge(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getPhysicalAge(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Protein value from the library with the shared mapping.
     */
    public static double getProtein(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getProtein(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }

    /**
     * Skeletal muscle value from the library, the last wrapper in the same pattern.
     */
    public static double getSkeletalMuscle(double imp, double imp2, Integer sex, Integer age, double weight, Integer height, int algorithmsType, int userType)
    {
        ICBodyFatAlgorithmsSex scaleSex = ICBodyFatAlgorithmsSex.Male;
        if (sex != 1) {
            scaleSex = ICBodyFatAlgorithmsSex.Female;
        }
        ICBodyFatAlgorithmsType type = toBodyFatAlgorithmsType(algorithmsType);
        ICBodyFatAlgorithmsPeopleType peopleType = toBodyFatAlgorithmsPeopleType(userType);
        return ICBodyFatAlgorithms.getSkeletalMuscle(weight, height, age, imp, imp2, scaleSex, type, peopleType);
    }
}
