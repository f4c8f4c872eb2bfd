package cn.galvilio.icdevicemanager.model.data;

/**
 * The split of one weighing between the left and the right side. clone is shallow.
 */
public class ICWeightCenterData implements Cloneable {
    public boolean isStabilized;
    public long time;
    public int precision_kg;
    public int precision_lb;
    public int precision_st_lb;
    public int kg_scale_division;
    public int lb_scale_division;
    public double leftPercent;
    public double rightPercent;
    public int left_weight_g;
    public int right_weight_g;
    public double left_weight_kg;
    public double right_weight_kg;
    public double left_weight_lb;
    public double right_weight_lb;
    public int left_weight_st;
    public int right_weight_st;
    public double left_weight_st_lb;
    public double right_weight_st_lb;

    @Override
    public ICWeightCenterData clone() {
        try {
            return (ICWeightCenterData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
