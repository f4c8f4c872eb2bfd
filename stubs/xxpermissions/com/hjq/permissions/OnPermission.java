/*
 * Stand-in for the XXPermissions library's OnPermission callback (old API), which no registry serves:
 * the answer to a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all of the permissions were granted; isAll tells whether every one was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were refused; quick tells that Android will not ask for them again. */
    void noPermission(List<String> denied, boolean quick);
}
