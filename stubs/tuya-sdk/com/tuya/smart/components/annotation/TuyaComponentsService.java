package com.tuya.smart.components.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The Tuya SDK's marker of a component service and the interface it serves (missing from the SDK). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TuyaComponentsService {
    Class<?> value();
}
