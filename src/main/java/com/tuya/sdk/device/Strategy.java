/*
 * Contract for turning an ordered value and strategy JSON into output values.
 */
package com.tuya.sdk.device;

import java.util.Map;

public interface Strategy {
    Map<String, Object> applyStrategy(String targetValue, Object orderValue, String strategyValue);
}
