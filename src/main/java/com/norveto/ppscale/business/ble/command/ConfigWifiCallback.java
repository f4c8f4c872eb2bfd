/*
 * CommandBuilder.Command.configWifi calls onSuccess on write code 0 and onFailure otherwise.
 */
package com.norveto.ppscale.business.ble.command;

/**
 * Result of sending the Wi-Fi settings to a config-wifi scale.
 */
public interface ConfigWifiCallback {
    void onSuccess();

    void onFailure();
}
