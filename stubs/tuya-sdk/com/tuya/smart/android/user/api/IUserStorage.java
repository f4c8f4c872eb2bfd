package com.tuya.smart.android.user.api;

/** Stand-in for the Tuya SDK's storage for the signed-in user. */
public interface IUserStorage {
}
