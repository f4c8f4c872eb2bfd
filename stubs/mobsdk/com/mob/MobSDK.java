/*
 * Plain stand-in for the MobSDK sharing-service SDK, which can't be had: it takes the privacy-policy
 * answer that the app submits, and has no app key.
 */
package com.mob;

public class MobSDK {

    /**
     * The answer and the callback are dropped in this stub, unlike MobSDK, which records the
     * consent and reports back through the callback.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }

    public static String getAppkey() {
        return null;
    }
}
