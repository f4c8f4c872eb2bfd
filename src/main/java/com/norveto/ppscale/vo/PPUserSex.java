/*
 * Only two values exist. Code that tests only for PPUserSexMale treats PPUserSexFemal and null
 * alike.
 */
package com.norveto.ppscale.vo;

/**
 * 用户性别
 */
public enum PPUserSex {
    PPUserSexFemal,
    PPUserSexMale
}
