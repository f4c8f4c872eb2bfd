package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * One skipping session, live or final (isStabilized). clone is shallow.
 */
public class ICSkipData implements Cloneable {
    public boolean isStabilized;
    public long time;
    public ICConstant.ICSkipMode mode;
    public int setting;
    public int elapsed_time;
    public int skip_count;
    public int avg_freq;
    public int fastest_freq;
    public double calories_burned;
    public double fat_burn_efficiency;
    public List<ICSkipFreqData> freqs;

    @Override
    public ICSkipData clone() {
        try {
            return (ICSkipData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
