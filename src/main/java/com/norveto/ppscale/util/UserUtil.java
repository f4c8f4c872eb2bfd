/*
 * Static helpers with no state.
 */
package com.norveto.ppscale.util;

import com.norveto.ppscale.vo.PPUserSex;

/**
 * User fields as the body-fat algorithm codes them.
 */
public class UserUtil {

    /**
     * 1 male, 0 female.
     */
    public static int getEnumSex(PPUserSex sex) {
        // Any value other than PPUserSexMale, null included, codes as 0.
        return sex == PPUserSex.PPUserSexMale ? 1 : 0;
    }
}
