package com.tuya.sdk.core;

import android.app.Application;

/** The Tuya SDK's base of a component service (missing from the SDK): set up with the application, then its dependencies. */
public abstract class AbstractComponentService {
    public abstract void init(Application application);

    public abstract void dependencies();
}
