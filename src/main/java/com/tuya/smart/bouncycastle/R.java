package com.tuya.smart.bouncycastle;

public final class R {
}
