package com.tuya.sdk.bluetooth;

import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The data points P1SecurityDelegate sends, under its names for DpsData.DpsCommandData's lists (the same lists).
public class DpsCommand {
    public static class DpsCommandData {
        public List<Integer> dpIds;
        public List<Integer> types;
        public List<DpsData.DpsCommandDataItem> items;
    }

    public static DpsCommandData of(DpsData.DpsCommandData data) {
        DpsCommandData command = new DpsCommandData();
        command.dpIds = data.dpIds;
        command.types = data.dpTypes;
        command.items = data.dpValues;
        return command;
    }
}
