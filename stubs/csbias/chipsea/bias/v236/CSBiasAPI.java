package chipsea.bias.v236;

/**
 * Replacement for the body-composition library behind XHBodyFatModel: estimates body composition
 * from sex, age, height, weight and impedance with published bioimpedance regressions (fat-free
 * mass after Sun et al. 2003, water 73% of it, BMR after Katch-McArdle). Fractions, not percents,
 * for the shares (a, d, e), as XHBodyFatModel multiplies the weight by a.
 */
public class CSBiasAPI {

    /**
     * One result: a body-fat share, b muscle kg, c bone kg, d water share, e protein share, f visceral
     * fat level, g BMR (kcal), h body age, i body score.
     */
    public static class a {
        public float a;
        public float b;
        public float c;
        public float d;
        public float e;
        public float f;
        public int g;
        public int h;
        public int i;
    }

    /**
     * a is the error code (0 ok; 1 sex, 2 age, 3 height, 4 weight, 5 impedance out of range), b the
     * result when a is 0.
     */
    public static class b {
        public int a;
        public a b;
    }

    /**
     * @param sex 1 male, 0 female
     * @param age years, 6 to 99
     * @param heightMm height in 0.1 cm (900 to 2200)
     * @param weight100g weight in 0.1 kg (100 to 2000)
     * @param impedance ohms, 200 to 1500
     */
    public static b cs_bias_v236(int sex, int age, int heightMm, int weight100g, int impedance) {
        b ret = new b();
        if (sex != 0 && sex != 1) ret.a = 1;
        else if (age < 6 || age > 99) ret.a = 2;
        else if (heightMm < 900 || heightMm > 2200) ret.a = 3;
        else if (weight100g < 100 || weight100g > 2000) ret.a = 4;
        else if (impedance < 200 || impedance > 1500) ret.a = 5;
        if (ret.a != 0) return ret;
        double h = heightMm / 10.0;
        double w = weight100g / 10.0;
        double index = h * h / impedance;
        double ffm = sex == 1 ? -10.68 + 0.65 * index + 0.26 * w + 0.02 * impedance
                : -9.53 + 0.69 * index + 0.17 * w + 0.02 * impedance;
        ffm = Math.max(w * 0.4, Math.min(w * 0.97, ffm));
        double fat = (w - ffm) / w;
        double bone = ffm * (sex == 1 ? 0.056 : 0.053);
        double water = ffm * 0.73;
        a r = new a();
        r.a = (float) fat;
        r.c = (float) bone;
        r.b = (float) (ffm - bone);
        r.d = (float) (water / w);
        r.e = (float) ((ffm - bone - water) / w);
        double bmi = w / (h * h / 10000.0);
        double idealFat = sex == 1 ? 0.15 : 0.22;
        r.f = (float) Math.max(1, Math.min(59, Math.round((bmi - 13) * 0.6 + (fat - idealFat) * 40 + (age - 20) * 0.08)));
        r.g = (int) Math.round(370 + 21.6 * ffm);
        r.h = (int) Math.max(18, Math.min(99, Math.round(age + (fat - idealFat) * 60)));
        r.i = (int) Math.max(50, Math.min(100, Math.round(100 - Math.abs(fat - idealFat) * 150 - Math.abs(bmi - 22) * 1.5)));
        ret.b = r;
        return ret;
    }
}
