/*
 * Stand-in for the body-composition library libSfBiaAlgAC4002 behind com.app.sicbiaalg.SicBiaAlgJCLinker.
 * It fills SicBiaAlgOutInfJClass from SicBiaAlgInInfJClass (sex 1 male / 0 female, age and height
 * times 10, weight times 100, impedance in ohm) with published bioimpedance formulas:
 * fat-free mass after Sun et al. 2003, skeletal muscle after Janssen et al. 2000, water 73.2% of the
 * fat-free mass, BMR after Katch-McArdle, standard weight at BMI 22, BMI levels after the WHO and
 * body-fat levels after Gallagher et al. 2000. Shares and masses come back times 100 (2012 is
 * 20.12 %, 5746 is 57.46 kg), BMR in kcal, visceral fat as a level 1 to 59.
 * ErrFlag: 0 ok, 2/3 age below/above 6..99, 4/5 height below/above 90..220 cm, 6/7 weight below/above
 * 10..200 kg, 8/9 impedance below/above the limits (200..1500 ohm unless set), 10 impedance that does
 * not fit the body (fat-free mass outside 40..97 % of the weight), 11 sex neither 0 nor 1.
 * Levels: 4 low, 5 standard, 6 high, 7 very high; visceral fat 5 standard, 6 alert, 7 high, 8 danger.
 * BodyType 1..9: three fat levels (low, standard, high) times three muscle levels.
 * The *_l_dp arrays hold the level boundaries in the scale of their value.
 */
#include <jni.h>
#include <math.h>

static int imp_low = 200;
static int imp_high = 1500;

static double clamp(double v, double lo, double hi) {
    return v < lo ? lo : v > hi ? hi : v;
}

static jshort x100(double v) {
    return (jshort) lround(clamp(v * 100, -32768, 32767));
}

/* 4 below b[0], 5 up to b[1], 6 up to b[2], 7 above (with two boundaries 6 is the top). */
static jbyte level(double v, const double *b, int n) {
    int i = 1;
    if (v < b[0]) {
        return 4;
    }
    while (i < n && v > b[i]) {
        i++;
    }
    return (jbyte) (4 + i);
}

static void set_b(JNIEnv *env, jclass c, jobject o, const char *name, jbyte v) {
    (*env)->SetByteField(env, o, (*env)->GetFieldID(env, c, name, "B"), v);
}

static void set_s(JNIEnv *env, jclass c, jobject o, const char *name, jshort v) {
    (*env)->SetShortField(env, o, (*env)->GetFieldID(env, c, name, "S"), v);
}

static void set_dp(JNIEnv *env, jclass c, jobject o, const char *name, const double *b, int n, double scale) {
    jshort s[3];
    int i;
    for (i = 0; i < n; i++) s[i] = x100(b[i] * scale / 100);
    jshortArray a = (*env)->NewShortArray(env, n);
    (*env)->SetShortArrayRegion(env, a, 0, n, s);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, "[S"), a);
}

static jint get_i(JNIEnv *env, jclass c, jobject o, const char *name, const char *sig) {
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    return sig[0] == 'B' ? (*env)->GetByteField(env, o, f)
            : sig[0] == 'S' ? (*env)->GetShortField(env, o, f) : (*env)->GetIntField(env, o, f);
}

JNIEXPORT jobject JNICALL Java_com_app_sicbiaalg_SicBiaAlgJCLinker_SicBiaAlgJCLink(JNIEnv *env, jclass linker, jobject in) {
    jclass ic = (*env)->GetObjectClass(env, in);
    int sex = get_i(env, ic, in, "Sex", "B");
    double age = get_i(env, ic, in, "Age", "S") / 10.0;
    double h = get_i(env, ic, in, "Height", "S") / 10.0;
    double w = get_i(env, ic, in, "Weight", "S") / 100.0;
    int r = get_i(env, ic, in, "Impedance", "I");
    int hr = get_i(env, ic, in, "HeartRate", "I");

    jclass oc = (*env)->FindClass(env, "com/app/sicbiaalg/SicBiaAlgOutInfJClass");
    jobject out = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
    (*env)->SetIntField(env, out, (*env)->GetFieldID(env, oc, "BIA_ALG_VERSION_ID", "I"), 4002);
    set_s(env, oc, out, "BPM", (jshort) hr);

    int err = sex != 0 && sex != 1 ? 11 : age < 6 ? 2 : age > 99 ? 3 : h < 90 ? 4 : h > 220 ? 5
            : w < 10 ? 6 : w > 200 ? 7 : r < imp_low ? 8 : r > imp_high ? 9 : 0;
    if (err != 0 && err != 8 && err != 9) {
        set_b(env, oc, out, "ErrFlag", (jbyte) err);
        return out;
    }
    /* BMI needs no impedance: it and its level come back with an impedance error too. */
    double m = h / 100.0;
    double bmi = w / (m * m);
    const double bmi_dp[3] = {18.5, 25, 30};
    set_s(env, oc, out, "BMI", x100(bmi));
    set_b(env, oc, out, "bmi_l", level(bmi, bmi_dp, 3));
    set_dp(env, oc, out, "bmi_l_dp", bmi_dp, 3, 100);
    double sbw = 22 * m * m;
    set_s(env, oc, out, "SBW", x100(sbw));
    set_s(env, oc, out, "WTC", x100(sbw - w));
    if (err != 0) {
        set_b(env, oc, out, "ErrFlag", (jbyte) err);
        return out;
    }

    double index = h * h / r;
    double ffm = sex == 1 ? -10.68 + 0.65 * index + 0.26 * w + 0.02 * r
            : -9.53 + 0.69 * index + 0.17 * w + 0.02 * r;
    if (ffm < 0.4 * w || ffm > 0.97 * w) {
        set_b(env, oc, out, "ErrFlag", 10);
        return out;
    }
    double fat = w - ffm;
    double bfr = fat / w * 100;
    double bone = ffm * (sex == 1 ? 0.056 : 0.053);
    double water = ffm * 0.732;
    double slm = ffm - bone;
    double protein = slm - water;
    double smm = clamp(0.401 * index + 3.825 * sex - 0.071 * age + 5.102, 0, slm);
    double bmr = 370 + 21.6 * ffm;

    /* standard ranges by sex and age */
    int band = age < 40 ? 0 : age < 60 ? 1 : 2;
    double bfr_dp[3] = {sex ? 8 : 21, sex ? 20 : 33, sex ? 25 : 39};
    bfr_dp[0] += sex ? 3 * band : 2 * band;
    bfr_dp[1] += band;
    bfr_dp[2] += band;
    double ideal_bfr = (bfr_dp[0] + bfr_dp[1]) / 2;
    const double slm_dp[2] = {sex ? 70 : 60, sex ? 85 : 75};
    const double bwr_dp[2] = {sex ? 55 : 45, sex ? 65 : 60};
    const double bpr_dp[2] = {16, 20};
    const double bmc_dp[2] = {sex ? 2.5 : 1.8, sex ? 3.5 : 2.6};
    const double smc_dp[2] = {sex ? 8.5 * m * m : 5.75 * m * m, sex ? 10.75 * m * m : 6.75 * m * m};
    const double bmr_dp[1] = {sex ? 1400 : 1100};
    const double bod_dp[3] = {-10, 10, 20};
    const double bfw_dp[2] = {w * bfr_dp[0] / 100, w * bfr_dp[1] / 100};
    const double vfr_dp[3] = {9, 14, 19};

    double vfr = clamp(lround((bmi - 13) * 0.6 + (bfr - ideal_bfr) * 0.4 + (age - 20) * 0.08), 1, 59);
    double bod = (w - sbw) / sbw * 100;
    double phy = clamp(lround(age + (bfr - ideal_bfr) * 0.6 + (bmi - 22) * 0.5), age - 10, age + 10);
    double score = clamp(lround(100 - fabs(bfr - ideal_bfr) * 1.5 - fabs(bmi - 22) * 1.5), 50, 100);

    set_s(env, oc, out, "BFR", x100(bfr));
    set_s(env, oc, out, "LBM", x100(ffm));
    set_s(env, oc, out, "BWR", x100(water / w * 100));
    set_s(env, oc, out, "BMC", x100(bone));
    set_s(env, oc, out, "SLM", x100(slm / w * 100));
    set_s(env, oc, out, "SMC", x100(smm));
    set_s(env, oc, out, "BPR", x100(protein / w * 100));
    set_s(env, oc, out, "VFR", (jshort) vfr);
    set_s(env, oc, out, "BMR", (jshort) lround(bmr));
    set_s(env, oc, out, "BOD", x100(bod));
    set_s(env, oc, out, "FTC", x100(w * ideal_bfr / 100 - fat));
    set_s(env, oc, out, "MTC", x100(slm < slm_dp[0] * w / 100 ? slm_dp[0] * w / 100 - slm : 0));
    set_b(env, oc, out, "PhyAge", (jbyte) clamp(phy, 6, 99));
    set_b(env, oc, out, "SCORE", (jbyte) score);

    jbyte bfr_l = level(bfr, bfr_dp, 3);
    jbyte slm_l = level(slm / w * 100, slm_dp, 2);
    set_b(env, oc, out, "bfr_l", bfr_l);
    set_b(env, oc, out, "bfw_l", level(fat, bfw_dp, 2));
    set_b(env, oc, out, "slm_l", slm_l);
    set_b(env, oc, out, "bwr_l", level(water / w * 100, bwr_dp, 2));
    set_b(env, oc, out, "bpr_l", level(protein / w * 100, bpr_dp, 2));
    set_b(env, oc, out, "bmc_l", level(bone, bmc_dp, 2));
    set_b(env, oc, out, "smc_l", level(smm, smc_dp, 2));
    set_b(env, oc, out, "bmr_l", level(bmr, bmr_dp, 1));
    set_b(env, oc, out, "bod_l", level(bod, bod_dp, 3));
    set_b(env, oc, out, "vfr_l", (jbyte) (vfr <= vfr_dp[0] ? 5 : vfr <= vfr_dp[1] ? 6 : vfr <= vfr_dp[2] ? 7 : 8));
    int fat_i = bfr_l == 4 ? 0 : bfr_l == 5 ? 1 : 2;
    set_b(env, oc, out, "BodyType", (jbyte) (1 + 3 * fat_i + (slm_l - 4)));

    set_dp(env, oc, out, "bfr_l_dp", bfr_dp, 3, 100);
    set_dp(env, oc, out, "bfw_l_dp", bfw_dp, 2, 100);
    set_dp(env, oc, out, "slm_l_dp", slm_dp, 2, 100);
    set_dp(env, oc, out, "bwr_l_dp", bwr_dp, 2, 100);
    set_dp(env, oc, out, "bpr_l_dp", bpr_dp, 2, 100);
    set_dp(env, oc, out, "bmc_l_dp", bmc_dp, 2, 100);
    set_dp(env, oc, out, "smc_l_dp", smc_dp, 2, 100);
    set_dp(env, oc, out, "bmr_l_dp", bmr_dp, 1, 1);
    set_dp(env, oc, out, "bod_l_dp", bod_dp, 3, 100);
    set_dp(env, oc, out, "vfr_l_dp", vfr_dp, 3, 1);
    return out;
}

/* Sets the accepted impedance range; 0 when taken, 1 when the high limit is not above the low one. */
JNIEXPORT jshort JNICALL Java_com_app_sicbiaalg_SicBiaAlgJCLinker_SicSetBiaAlgImpedanceLimit(JNIEnv *env, jclass linker, jshort high, jshort low) {
    if (high <= low) {
        return 1;
    }
    imp_high = high;
    imp_low = low;
    return 0;
}
