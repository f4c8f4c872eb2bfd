/*
 * Builder whose build() creates a ConfigImpl that reads its context, listener, token, SSID and
 * password from this builder.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.home.sdk.api.config.IConfig;

public class MultiEzConfigCreator extends ConfigBuilder {


    public MultiEzConfigCreator(Context context) {
        super(context);
    }

    @Override
    public IConfig build() {
        return new ConfigImpl(this);
    }
}
