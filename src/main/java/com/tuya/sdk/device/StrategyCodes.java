/*
 * String codes that StrategyMapping switches on to choose a strategy; only default and enum get
 * their own classes, and every other code listed here resolves to ColorStrategy.
 */
package com.tuya.sdk.device;

public class StrategyCodes {
    public static final String DEFAULT = "default";
    public static final String ENUM = "enum";
    public static final String DJ_V1_HSV = "dj_v1_hsv_alg";
    public static final String DJ_V2_COLOR = "dj_v2_color_alg";
    public static final String DJ_V2_SCENE = "dj_v2_scene_alg";
    public static final String DJ_V2_CONTR = "dj_v2_contr_alg";
    public static final String DJ_V1_SCENE = "dj_v1_scene_alg";
    public static final String CZ_TIMER1 = "cz_timer1_alg";
    public static final String CZ_TIMER2 = "cz_timer2_alg";
    public static final String DJ_V2_MUSIC = "dj_v2_music_alg";
}
